/*
 * Changes the fourth argument that AddInstinctAction's action method passes to
 * InstinctUtils.addInstinctEffect, read here as the duration. Four listed instinct effects that
 * come with a zero duration get a duration of one instead.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import io.github.apace100.calio.data.SerializableData;

import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.additional_power.AddInstinctAction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = AddInstinctAction.class, remap = false)
public abstract class InstinctActionMixin {
	@ModifyArg(method = "action",
		at = @At(value = "INVOKE", target = "Lnet/onixary/shapeShifterCurseFabric/player_form/utils/InstinctUtils;addInstinctEffect"),
		index = 3)
	private static int welsaRio$preserveZeroDurationActions(int duration, @Local(argsOnly = true) SerializableData.Instance data) {
		class_2960 id = data.getId("instinct_effect_id");
		// Only a zero duration changes, and only for an id in the shape-shifter-curse namespace
		// whose path is one of the four cases: 0 becomes 1. Any other id keeps its 0, and a
		// nonzero duration such as 40 passes through as is.
		return duration == 0 && id.method_12836().equals("shape-shifter-curse")
			&& switch (id.method_12832()) {
				case "form_axolotl_attack_fish", "form_ocelot_attack_livestock",
					"form_familiar_fox_absorb_energy", "form_snow_fox_critical_attack" -> true;
				default -> false;
			} ? 1 : duration;
	}
}
