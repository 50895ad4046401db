package net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects;

// Stand-in for Shape Shifter Curse's TransformativeStatusPotion; not SSC's code: the instant status effect of a
// transformative potion; applied to a player it gives the player its transformative effect (EffectManager).

import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4081;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;

public class TransformativeStatusPotion extends class_1291 {
	public final BaseTransformativeStatusEffect TransformativeStatusEffect;

	public TransformativeStatusPotion(BaseTransformativeStatusEffect effect) {
		super(class_4081.field_18272, 0x5e2a84);
		this.TransformativeStatusEffect = effect;
	}

	public boolean method_5561() {
		return true;
	}

	public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) {
		apply(target);
	}

	public boolean method_5552(int duration, int amplifier) {
		return true;
	}

	public void method_5572(class_1309 entity, int amplifier) {
		apply(entity);
	}

	private void apply(class_1309 entity) {
		if (entity instanceof class_1657 player && !player.method_37908().field_9236) EffectManager.overrideEffect(player, TransformativeStatusEffect);
	}
}
