package net.onixary.shapeShifterCurseFabric.form_giving_custom_entity;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;

// Stand-in for Shape Shifter Curse's ITMob; not SSC's code: a form-giving mob, which gives a player its
// transformative effect with some chance.
public interface ITMob {
	static void applyStatusByChance(float chance, class_1657 target, BaseTransformativeStatusEffect effect) {
		if (target.method_6051().method_43057() < chance) EffectManager.overrideEffect(target, effect);
	}
}
