/*
 * Blocks item use on the stack class for players whose mouth rules forbid it. At the start of use,
 * the result of method_22431(stack) is returned when PlayerMouth.preventsUse rejects the stack, or
 * when the hand is field_5810 and QuadrupedalTrainer.mouth holds. When world.field_9236 is false,
 * the no_ranged message is also sent. onStoppedUsing and usageTick are cancelled for rejected
 * stacks after the player's method_6021 is called.
 */
package welsario.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.PlayerMouth;
import welsario.items.trainer.QuadrupedalTrainer;

@Mixin(class_1799.class)
public abstract class MouthItemUseMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void mouthUse(class_1937 world, class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> cir) {
        class_1799 stack = (class_1799) (Object) this;
        // && binds tighter than ||, so the hand test pairs only with QuadrupedalTrainer.mouth;
        // preventsUse alone is enough to block use from either hand.
        if (PlayerMouth.preventsUse(player, stack) || hand == class_1268.field_5810 && QuadrupedalTrainer.mouth(player)) {
            if (!world.field_9236) {
                player.method_7353(class_2561.method_43471("message.ssc-extras.mouth.no_ranged"), true);
            }
            cir.setReturnValue(class_1271.method_22431(stack));
        }
    }

    @Inject(method = {"onStoppedUsing", "usageTick"}, at = @At("HEAD"), cancellable = true)
    private void mouthStopChargedWeapon(class_1937 world, class_1309 user, int ticks, CallbackInfo ci) {
        if (user instanceof class_1657 player && PlayerMouth.preventsUse(player, (class_1799) (Object) this)) {
            player.method_6021();
            ci.cancel();
        }
    }
}
