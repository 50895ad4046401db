package net.onixary.shapeShifterCurseFabric.status_effects.attachment;

// Stand-in for Shape Shifter Curse's EffectManager; not SSC's code: a player's one transformative effect, kept in
// the PlayerFormComponent and ticked there.

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

public final class EffectManager {
	private EffectManager() {
	}

	public static boolean hasTransformativeEffect(class_1657 player) {
		return PlayerFormComponent.COMPONENT.get(player).transformativeEffect != null;
	}

	// Replaces the running effect, when the player can have one toward the effect's form.
	public static void overrideEffect(class_1657 player, BaseTransformativeStatusEffect effect) {
		IForm target = effect.getToForm();
		if (target == null || !CanHaveTransformativeEffect(player, target)) return;
		PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
		component.transformativeEffect = new TransformativeStatusInstance(effect, target, TransformativeStatusInstance.DURATION);
		PlayerFormComponent.COMPONENT.sync(player);
	}

	public static void clearTransformativeEffect(class_1657 player) {
		PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
		if (component.transformativeEffect == null) return;
		component.transformativeEffect = null;
		PlayerFormComponent.COMPONENT.sync(player);
	}

	// Another form, from an original form (no tier) or one flagged CanHaveTransformEffect.
	public static boolean CanHaveTransformativeEffect(class_1657 player, IForm newForm) {
		IForm form = FormUtils.getPlayerForm(player);
		return !form.isEquals(newForm) && (form.getFormTier() <= 0 || FormUtils.CanHaveTransformEffect.hasFlag(form));
	}
}
