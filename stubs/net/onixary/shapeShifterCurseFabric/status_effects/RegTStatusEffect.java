package net.onixary.shapeShifterCurseFabric.status_effects;

// Stand-in for Shape Shifter Curse's RegTStatusEffect; not SSC's code: registers transformative effects as status effects.

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatus;

public final class RegTStatusEffect {
	public static final BaseTransformativeStatusEffect TO_FAMILIAR_FOX_0_EFFECT = register(new class_2960("shape-shifter-curse", "to_familiar_fox_0_effect"),
		new TransformativeStatus(RegPlayerForms.getPlayerForm(new class_2960("shape-shifter-curse", "familiar_fox_0"))));

	private RegTStatusEffect() {
	}

	public static <T extends BaseTransformativeStatusEffect> T register(class_2960 id, T effect) {
		return class_2378.method_10230(class_7923.field_41174, id, effect);
	}
}
