package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_572;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.trainer.QuadrupedalTrainer;

/**
 * While the player carries items in the mouth, every hand gets the same fixed
 * arm pose, decided at the head before the vanilla pose logic runs.
 */
@Mixin(class_1007.class)
public abstract class TrainerArmPoseMixin {

    @Inject(method = "getArmPose", at = @At("HEAD"), cancellable = true)
    private static void trainerForelegs(class_742 player, class_1268 hand,
            CallbackInfoReturnable<class_572.class_573> ci) {
        if (QuadrupedalTrainer.mouth(player)) {
            // Setting a return value on a cancellable head injection returns at once, so the
            // vanilla pose logic never runs for either hand.
            ci.setReturnValue(class_572.class_573.field_3409);
        }
    }
}
