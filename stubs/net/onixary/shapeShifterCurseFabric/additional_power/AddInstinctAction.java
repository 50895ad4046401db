package net.onixary.shapeShifterCurseFabric.additional_power;

// Stand-in for Shape Shifter Curse's AddInstinctAction; not SSC's code: the entity action adding an instinct effect
// {instinct_effect_id, value, duration} to a player.

import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;

public final class AddInstinctAction {
	public static final SerializableData DATA = new SerializableData()
		.add("instinct_effect_id", SerializableDataTypes.IDENTIFIER)
		.add("value", SerializableDataTypes.FLOAT)
		.add("duration", SerializableDataTypes.INT, 0);

	private AddInstinctAction() {
	}

	public static void action(SerializableData.Instance data, class_1297 entity) {
		if (entity instanceof class_1657 player) InstinctUtils.addInstinctEffect(player, data.getId("instinct_effect_id"), data.getFloat("value"), data.getInt("duration"));
	}
}
