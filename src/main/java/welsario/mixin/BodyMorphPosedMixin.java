/*
 * Records on each biped model the player it was last posed for, so that a later render pass can
 * draw that player's morph surfaces. Non-player entities clear the field.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.bodymorph.BodyMorphModels;

/** Keeps the player a biped model was last posed for, whose surfaces its render draws. */
@Mixin(class_572.class)
public abstract class BodyMorphPosedMixin implements BodyMorphModels.Posed {
    @Unique private class_742 welsaRio$posed;

    /**
     * Runs before the pose is applied, so the field always matches the entity of the latest
     * setAngles call.
     */
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void welsaRio$posedFor(class_1309 entity, float limbAngle, float limbDistance, float age,
                                   float headYaw, float headPitch, CallbackInfo ci) {
        // Set to null for any non-player, so a model reused for mobs never keeps a stale player.
        welsaRio$posed = entity instanceof class_742 player ? player : null;
    }

    @Override
    public class_742 welsaRio$posed() {
        return welsaRio$posed;
    }
}
