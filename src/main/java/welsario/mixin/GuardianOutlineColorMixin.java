/*
 * Lets EntityOutlines and GuardianClient override two behaviours of every class_1297 instance: the
 * team color value and changes to look direction.
 */
package welsario.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.EntityOutlines;
import welsario.client.GuardianClient;

@Mixin(class_1297.class)
public abstract class GuardianOutlineColorMixin {
    @Inject(method = "getTeamColorValue", at = @At("HEAD"), cancellable = true)
    private void guardianColor(CallbackInfoReturnable<Integer> cir) {
        int color = EntityOutlines.color((class_1297) (Object) this);
        // A negative color means no override; zero and above replace the original result.
        if (color >= 0) cir.setReturnValue(color);
    }

    @Inject(method = "changeLookDirection", at = @At("HEAD"), cancellable = true)
    private void guardianLook(double x, double y, CallbackInfo ci) {
        // When look returns true, the x and y deltas are dropped, because the original method
        // never runs.
        if (GuardianClient.look((class_1297) (Object) this, x, y)) ci.cancel();
    }
}
