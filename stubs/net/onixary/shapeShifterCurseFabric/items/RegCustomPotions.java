package net.onixary.shapeShifterCurseFabric.items;

// Stand-in for Shape Shifter Curse's RegCustomPotions; not SSC's code. MOONDUST_POTION is a base potion without
// effects (brewing starts from it); FAMILIAR_FOX_FORM_POTION gives the transformative effect toward familiar_fox_0.

import net.minecraft.class_1293;
import net.minecraft.class_1842;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusPotion;

public final class RegCustomPotions {
	public static final class_1842 MOONDUST_POTION = class_2378.method_10230(class_7923.field_41179, new class_2960("shape-shifter-curse", "moondust_potion"),
		new class_1842("moondust"));
	public static final class_1842 FAMILIAR_FOX_FORM_POTION = class_2378.method_10230(class_7923.field_41179, new class_2960("shape-shifter-curse", "familiar_fox_form_potion"),
		new class_1842("familiar_fox_form", new class_1293(class_2378.method_10230(class_7923.field_41174, new class_2960("shape-shifter-curse", "to_familiar_fox_0_potion"),
			new TransformativeStatusPotion(RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT)))));

	private RegCustomPotions() {
	}
}
