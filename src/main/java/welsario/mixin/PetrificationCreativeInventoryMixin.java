/*
 * Cancels onMouseClick in the creative inventory screen while the client's own player, field_1724
 * of method_1551(), is frozen by Petrification, so none of that method's body runs. Clicks go
 * through normally when that player is null.
 */
package welsario.mixin;

import net.minecraft.class_310;
import net.minecraft.class_481;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.petrification.Petrification;

@Mixin(class_481.class)
public abstract class PetrificationCreativeInventoryMixin {
    @Inject(method = "onMouseClick", at = @At("HEAD"), cancellable = true)
    private void petrificationNoCreativeEdits(CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && Petrification.frozen(player)) {
            ci.cancel();
        }
    }
}
