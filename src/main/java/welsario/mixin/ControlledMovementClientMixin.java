/*
 * Adds a movement target to class_746 through ControlledMovement.State. welsaRio$controlTarget
 * places the player toward a given position, the tickMovement head hook either finishes or drops
 * that placement, and the getYaw/getPitch hooks blend the returned angles from field_5982 and
 * field_6004 while a target without free look is active. The two @Unique flags are the state these
 * methods share. welsaRio$clearControlTarget resets both flags along with field_6210.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.mojang.authlib.GameProfile;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.ControlledMovement;
import welsario.entities.player.PlayerControl;

@Mixin(class_746.class)
public abstract class ControlledMovementClientMixin extends class_742 implements ControlledMovement.State {
	/**
	 * Set only by welsaRio$controlTarget and reset by welsaRio$clearControlTarget; the tick and
	 * angle hooks do nothing while it is false.
	 */
	@Unique private boolean welsaRio$controlTarget;
	/**
	 * When true, the player's current yaw and pitch replace the target's angles and
	 * field_6284/field_6221 follow them each tick.
	 */
	@Unique private boolean welsaRio$controlFreeLook;

	protected ControlledMovementClientMixin(class_638 world, GameProfile profile) {
		super(world, profile);
	}

	@Override public void welsaRio$controlTarget(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean freeLook) {
		if (method_5805() && !method_5765() && !method_5787()) {
			// Free look is turned off whenever PlayerControl.independentLook returns true, so the
			// target's angles are used then.
			freeLook &= !PlayerControl.independentLook(this);
			welsaRio$controlTarget = true;
			welsaRio$controlFreeLook = freeLook;
			method_18799(class_243.field_1353);
			method_24830(onGround);
			if (freeLook) {
				yaw = method_36454();
				pitch = method_36455();
			}
			// Snap to targets more than 8 blocks away instead of interpolating
			if (method_5649(x, y, z) > 64.0D) {
				method_5808(x, y, z, yaw, pitch);
				// Zeroing field_6210 after the snap means the tick hook's field_6210 > 0 branch
				// will not move the player again to field_6224, field_6245 and field_6263.
				field_6210 = 0;
			} else {
				// Targets within 8 blocks go through method_5759 instead of being placed at once.
				method_5759(x, y, z, yaw, pitch, 2, true);
			}
		}
	}

	@Override public void welsaRio$clearControlTarget() {
		// Returns early so that clearing with no target set leaves field_6210 untouched.
		if (!welsaRio$controlTarget) {
			return;
		}
		welsaRio$controlFreeLook = false;
		welsaRio$controlTarget = false;
		field_6210 = 0;
	}

	@Inject(method = "tickMovement", at = @At("HEAD"))
	private void welsaRio$controlledInterpolation(CallbackInfo ci) {

		if (!welsaRio$controlTarget) {
			return;
		}
		if (method_5805() && !method_5765()) {
			// With method_5787 true, a pending step (field_6210 > 0) is applied once: the player
			// is moved to the three stored coordinates and takes the stored angles unless free
			// look is on. The target is then cleared. Without method_5787, free look copies the
			// current angles back into field_6284/field_6221.
			if (method_5787()) {
				if (field_6210 > 0) {
					method_5814(field_6224, field_6245, field_6263);
					if (!welsaRio$controlFreeLook) {
						method_36456((float)field_6284);
						method_36457((float)field_6221);
					}
				}
				welsaRio$clearControlTarget();
			} else if (welsaRio$controlFreeLook) {
				field_6284 = method_36454();
				field_6221 = method_36455();
			}
		} else {
			// The target is dropped as soon as method_5805 is false or method_5765 is true.
			welsaRio$clearControlTarget();
		}
	}

	@ModifyReturnValue(method = "getYaw(F)F", at = @At("RETURN"))
	private float welsaRio$smoothControlledYaw(float original, float delta) {
		// Uses method_17821 to blend from field_5982 to the current yaw by the render delta. It
		// returns the original value when there is no target, when free look is on, or when
		// method_5787 is true.
		return welsaRio$controlTarget && !welsaRio$controlFreeLook && !method_5787() ? class_3532.method_17821(delta, field_5982, method_36454()) : original;
	}

	@ModifyReturnValue(method = "getPitch(F)F", at = @At("RETURN"))
	private float welsaRio$smoothControlledPitch(float original, float delta) {
		// Same rule as the yaw hook, using method_16439 between field_6004 and the current pitch.
		return welsaRio$controlTarget && !welsaRio$controlFreeLook && !method_5787() ? class_3532.method_16439(delta, field_6004, method_36455()) : original;
	}
}
