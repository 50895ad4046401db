/*
 * Adds two extra instinct sources for a player at the start of each instinct tick. Players whose
 * form carries the NoInstinct flag get neither. Otherwise the cursed-moon rate and the
 * guardian-equipment rate are each added as an instinct effect under their own ssc-extras id when
 * positive. Each positive rate is also reported to MentalProgression as instinct gained.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.MentalProgression;
import welsario.entities.player.instinct.MoonlightInstinct;
import welsario.items.guardian.GuardianEquipment;

/** Each instinct tick adds the mod's steady rates, the cursed moon's and the worn guardian pieces', and their Int cost. */
@Mixin(value = InstinctUtils.class, remap = false)
public abstract class InstinctRateMixin {
	/**
	 * HEAD puts both effects in place before the rest of the instinct tick runs.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private static void welsaRio$steadyRates(class_1657 player, CallbackInfo ci) {
		if (FormUtils.NoInstinct.hasFlag(FormUtils.getPlayerForm(player))) return;
		welsaRio$rate(player, "cursed_moon", MoonlightInstinct.rate(player));
		welsaRio$rate(player, "guardian_set", GuardianEquipment.instinctRate(player));
	}

	@Unique
	private static void welsaRio$rate(class_1657 player, String source, float rate) {
		// Zero and negative rates return here, so they record neither an effect nor any Int cost.
		if (rate <= 0.0F) return;
		// The id is fixed per source, so the same source gives the same id on every tick.
		InstinctUtils.addInstinctEffect(player, new InstinctUtils.InstinctEffect(new class_2960("ssc-extras", source), rate, 1), true);
		MentalProgression.instinctGained(player, rate);
	}
}
