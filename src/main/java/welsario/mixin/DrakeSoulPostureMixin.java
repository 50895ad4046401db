/*
 * Adjusts the player model's pose around its angle setup (setAngles) by hooking both the start and
 * the end of that method. At the start, fitting and body-morph state is reset for this model,
 * before any vanilla angles are computed. At the end, and only for player entities, the soul-body
 * pose is applied first, then the fitting pose, then the body morph, and finally the fitting
 * alignment. The order matters because each later step runs on top of the angles the earlier steps
 * left behind.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.AuthoredPlayerModel;
import welsario.client.EarthenDrakeAnimation;
import welsario.client.FarmFittingPose;
import welsario.client.bodymorph.BodyMorphModels;

@Mixin(class_591.class)
public abstract class DrakeSoulPostureMixin {
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V",
            at = @At("HEAD"))
    private void welsaRio$resetMorphOffsets(
            class_1309 player, float limbAngle, float limbDistance, float age,
            float headYaw, float headPitch, CallbackInfo ci) {
        // Both resets run at HEAD, before vanilla angle code, so the tail hook below builds on
        // freshly reset state on every call.
        FarmFittingPose.reset((class_591) (Object) this);
        BodyMorphModels.reset((class_591) (Object) this);
    }

    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL"))
    private void welsaRio$soulPosture(
            class_1309 entity, float limbAngle, float limbDistance, float age,
            float headYaw, float headPitch, CallbackInfo ci) {
        // Any other living entity passed to this model gets only the HEAD resets.
        if (entity instanceof class_1657 player) {
            EarthenDrakeAnimation.poseSoulBody((class_591) (Object) this, player,
                    limbAngle, limbDistance, age, headYaw, headPitch);
            FarmFittingPose.apply((class_591) (Object) this, player);
            // Models that are also AuthoredPlayerModel skip the body morph, but they still get the
            // fitting apply and align steps around it.
            if (!((Object) this instanceof AuthoredPlayerModel)) {
                BodyMorphModels.apply((class_591) (Object) this, player);
            }
            // Alignment comes last, after posture and morph have set their angles.
            FarmFittingPose.align((class_591) (Object) this, player);
        }
    }
}
