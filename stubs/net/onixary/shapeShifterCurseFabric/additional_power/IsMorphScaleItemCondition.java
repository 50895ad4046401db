package net.onixary.shapeShifterCurseFabric.additional_power;

// Stand-in for Shape Shifter Curse's IsMorphScaleItemCondition; not SSC's code: an item condition true for
// morph-scale equipment, the items of the item tag "shape-shifter-curse:morph_scale".

import io.github.apace100.calio.data.SerializableData;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class IsMorphScaleItemCondition {
	public static final class_6862<class_1792> MORPH_SCALE = class_6862.method_40092(class_7924.field_41197, new class_2960("shape-shifter-curse", "morph_scale"));

	private IsMorphScaleItemCondition() {
	}

	public static boolean MSI_condition(SerializableData.Instance data, class_1799 stack) {
		return !stack.method_7960() && stack.method_31573(MORPH_SCALE);
	}
}
