package net.onixary.shapeShifterCurseFabric.util;

// Stand-in for Shape Shifter Curse's PlayerEventHandler; not SSC's code: on respawn (ServerPlayerEvents.COPY_FROM)
// the new player gets the old one's form data, its form applied again, then the old one's transformative effect.

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

public final class PlayerEventHandler {
	private PlayerEventHandler() {
	}

	public static void register() {
		ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
			copyFormData(oldPlayer, newPlayer);
			copyTransformativeEffect(oldPlayer, newPlayer);
		});
	}

	public static void copyFormData(class_3222 oldPlayer, class_3222 player) {
		class_2487 tag = new class_2487();
		PlayerFormComponent.COMPONENT.get(oldPlayer).writeToNbt(tag);
		PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
		component.readFromNbt(tag);
		component.transformativeEffect = null;
		FormUtils._loadForm(player, component.nowForm, true);
	}

	public static void copyTransformativeEffect(class_3222 oldPlayer, class_3222 player) {
		PlayerFormComponent.COMPONENT.get(player).transformativeEffect = PlayerFormComponent.COMPONENT.get(oldPlayer).transformativeEffect;
		PlayerFormComponent.COMPONENT.sync(player);
	}
}
