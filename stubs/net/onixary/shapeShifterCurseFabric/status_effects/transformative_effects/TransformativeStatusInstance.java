package net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects;

// Stand-in for Shape Shifter Curse's TransformativeStatusInstance; not SSC's code: a player's running transformative
// effect; when its duration runs out ActiveEffect begins the transformation to its form.

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

public class TransformativeStatusInstance {
	public static final int DURATION = 6000;

	public final BaseTransformativeStatusEffect effect;
	public final IForm target;
	public int duration;

	public TransformativeStatusInstance(BaseTransformativeStatusEffect effect, IForm target, int duration) {
		this.effect = effect;
		this.target = target;
		this.duration = duration;
	}

	// One server tick; true once the effect is over.
	public boolean tick(class_1657 player) {
		if (--duration > 0) return false;
		if (player instanceof class_3222 server) ActiveEffect(server);
		return true;
	}

	public void ActiveEffect(class_3222 player) {
		TransformManager.beginTransform(player, target);
	}
}
