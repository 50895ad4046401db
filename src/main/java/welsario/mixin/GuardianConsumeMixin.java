/*
 * Makes stones tagged RuneboundGuardian.STONES edible through four hooks on an item stack. use
 * starts a timed use, getMaxUseTime and getUseAction give it a length and an eating animation, and
 * finishUsing applies the heal when the use completes. use also lets GuardianCombat.canUse veto
 * any item for a player before vanilla logic runs.
 */
package welsario.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_1799.class)
public abstract class GuardianConsumeMixin {
	/** Blocked items pass; a hurt guardian starts eating a stone. */
	@Inject(method = "use", at = @At("HEAD"), cancellable = true)
	private void welsaRio$eatStone(class_1937 world, class_1657 player, class_1268 hand,
			CallbackInfoReturnable<class_1271<class_1799>> cir) {
		class_1799 stack = (class_1799) (Object) this;
		if (!GuardianCombat.canUse(player, stack)) {
			// A vetoed item comes back unchanged through method_22431 and vanilla use never runs.
			cir.setReturnValue(class_1271.method_22431(stack));
			return;
		}
		// At full health the hook does nothing and vanilla use proceeds, so stones are only eaten
		// while hurt.
		if (GuardianCombat.stone(player, stack) && player.method_6032() < player.method_6063()) {
			// method_6019 starts the held use on this hand; its duration comes from getMaxUseTime
			// below.
			player.method_6019(hand);
			cir.setReturnValue(class_1271.method_22428(stack));
		}
	}

	/** Stones take 32 ticks to eat. */
	@Inject(method = "getMaxUseTime", at = @At("HEAD"), cancellable = true)
	private void welsaRio$stoneChewingTime(CallbackInfoReturnable<Integer> cir) {
		// At 20 ticks a second, 32 ticks is 1.6 seconds of chewing.
		if (((class_1799) (Object) this).method_31573(RuneboundGuardian.STONES)) cir.setReturnValue(32);
	}

	/** Stones use the eating animation. */
	@Inject(method = "getUseAction", at = @At("HEAD"), cancellable = true)
	private void welsaRio$stoneChewing(CallbackInfoReturnable<class_1839> cir) {
		if (((class_1799) (Object) this).method_31573(RuneboundGuardian.STONES)) cir.setReturnValue(class_1839.field_8950);
	}

	/** An eaten stone heals one point and is used up outside creative mode. */
	@Inject(method = "finishUsing", at = @At("HEAD"), cancellable = true)
	private void welsaRio$stoneHealing(class_1937 world, class_1309 entity,
			CallbackInfoReturnable<class_1799> cir) {
		class_1799 stack = (class_1799) (Object) this;
		if (entity instanceof class_1657 player && GuardianCombat.stone(player, stack)) {
			// Healing and shrinking run only where field_9236 is false, while both sides return
			// the stack so vanilla finishUsing is skipped.
			if (!world.field_9236) {
				player.method_6025(1.0F);
				// When method_7337 is false, a stack of 5 stones drops to 4 per stone eaten.
				if (!player.method_7337()) stack.method_7934(1);
			}
			cir.setReturnValue(stack);
		}
	}
}
