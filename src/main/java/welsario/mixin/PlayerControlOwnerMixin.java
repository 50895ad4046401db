package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.PlayerControl;

@Mixin(class_1297.class)
public abstract class PlayerControlOwnerMixin {
    /** A player under a body-control lease has its movement updated on the server, where its brain moves it. */
    @Inject(method = "isLogicalSideForUpdatingMovement", at = @At("HEAD"), cancellable = true)
    private void welsaRio$controlledServerMovement(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_1657 player && PlayerControl.active(player)) {
            cir.setReturnValue(!player.method_37908().field_9236);
        }
    }
}
