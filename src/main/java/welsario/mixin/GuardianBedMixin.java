/*
 * Two hooks on the server player's trySleep, both keyed on guardian stage. The head hook may
 * refuse sleep before vanilla runs, and the return hook reads vanilla's result and writes the
 * world's method_8530 value into the guardian state's daySleep field, then syncs it.
 */
package welsario.mixin;

import com.mojang.datafixers.util.Either;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3902;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianSleep;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_3222.class)
public abstract class GuardianBedMixin {
	/** From stage 2 on, sleep is refused unless the guardian may sleep right now. */
	@Inject(method = "trySleep", at = @At("HEAD"), cancellable = true)
	private void welsaRio$onlyDayForStone(class_2338 pos,
			CallbackInfoReturnable<Either<class_1657.class_1658, class_3902>> cir) {
		class_3222 player = (class_3222) (Object) this;
		// Setting a return value at HEAD skips the whole vanilla method, so no bed checks run and
		// no sleep starts for a refused player.
		if (RuneboundGuardian.stage(player) >= 2 && !GuardianSleep.canSleepNow(player))
			cir.setReturnValue(Either.left(class_1657.class_1658.field_7529));
	}

	/** Records whether a successful rest began during the day. */
	@Inject(method = "trySleep", at = @At("RETURN"))
	private void welsaRio$rememberSleepPhase(class_2338 pos,
			CallbackInfoReturnable<Either<class_1657.class_1658, class_3902>> cir) {
		class_3222 player = (class_3222) (Object) this;
		// A right value in the Either marks a successful attempt; a left failure, or stage 0,
		// leaves the state untouched.
		if (RuneboundGuardian.stage(player) < 1 || cir.getReturnValue().right().isEmpty()) return;
		GuardianState state = RuneboundGuardian.state(player);
		// The flag is written before sync, so the sync carries the new value.
		state.daySleep = player.method_37908().method_8530();
		state.sync();
	}
}
