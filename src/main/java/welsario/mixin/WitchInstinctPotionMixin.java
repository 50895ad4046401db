/*
 * When a witch attacks a player who has left the original shifter form but can still gain the
 * familiar instinct, this mixin replaces the attack with a thrown familiar fox form potion. The
 * hook runs at the head of the witch's attack method. It either returns early, so the usual attack
 * runs, or it spawns its own potion entity and cancels the call.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1640;
import net.minecraft.class_1657;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_243;
import net.minecraft.class_3417;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.instinct.CreatureInstinct;

/** Makes witches throw familiar fox form potions at shifted players who can still gain the familiar instinct. */
@Mixin(value = class_1640.class, priority = 900)
public abstract class WitchInstinctPotionMixin {
	@Inject(method = "attack", at = @At("HEAD"), cancellable = true)
	private void welsaRio$continueFamiliarPotions(class_1309 target, float pullProgress, CallbackInfo callback) {
		// All three checks must fail for the override to run: the target is a player, is in a
		// shifted form, and can still gain the familiar instinct.
		if (!(target instanceof class_1657 player)
				|| FormUtils.getPlayerForm(player).equals(RegPlayerForms.ORIGINAL_SHIFTER)
				|| !CreatureInstinct.canGain(player, RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT)) {
			return;
		}

		class_1640 witch = (class_1640) (Object) this;
		class_243 movement = target.method_18798();
		// The horizontal offsets add the target's current movement to lead a moving target, and
		// the vertical offset aims 1.1 below the target's reference height.
		double dx = target.method_23317() + movement.field_1352 - witch.method_23317();
		double dy = target.method_23320() - 1.1F - witch.method_23318();
		double dz = target.method_23321() + movement.field_1350 - witch.method_23321();
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		class_1686 potion = new class_1686(witch.method_37908(), witch);
		potion.method_16940(class_1844.method_8061(new class_1799(class_1802.field_8436),
				RegCustomPotions.FAMILIAR_FOX_FORM_POTION));
		potion.method_36457(potion.method_36455() + 20.0F);
		// Adding a fifth of the horizontal distance to the vertical aim arcs the throw, so farther
		// targets get a higher lob.
		potion.method_7485(dx, dy + horizontal * 0.2, dz, 0.75F, 8.0F);
		if (!witch.method_5701()) {
			witch.method_37908().method_43128(null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
					class_3417.field_15067, witch.method_5634(), 1.0F, 0.8F);
		}
		witch.method_37908().method_8649(potion);
		// Cancelling here stops the witch's own attack, so only the familiar potion is thrown.
		callback.cancel();
	}
}
