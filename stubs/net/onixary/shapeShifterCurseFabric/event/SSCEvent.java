package net.onixary.shapeShifterCurseFabric.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

// Stand-in for Shape Shifter Curse's SSCEvent; not SSC's code. TransformManager fires FORM_CHANGE_START when a
// transformation begins and FORM_CHANGE_END once the player has the new form.
public final class SSCEvent {
	public static final Event<FormChange> FORM_CHANGE_START = create();
	public static final Event<FormChange> FORM_CHANGE_END = create();

	private SSCEvent() {
	}

	private static Event<FormChange> create() {
		return EventFactory.createArrayBacked(FormChange.class, listeners -> (player, oldForm, newForm) -> {
			for (FormChange listener : listeners) listener.onFormChange(player, oldForm, newForm);
		});
	}

	@FunctionalInterface
	public interface FormChange {
		void onFormChange(class_1657 player, IForm oldForm, IForm newForm);
	}
}
