/*
 * Keeps a frozen player's hotbar selection and items in place. While Petrification.frozen holds
 * for the owning field_7546, hotbar scrolling, swapping a slot with the hotbar and addPickBlock
 * are cancelled. In the same state, dropSelectedItem returns field_8037 before its body runs.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.Petrification;

@Mixin(class_1661.class)
public abstract class PetrificationInventoryMixin {
    @Shadow @Final public class_1657 field_7546;

    @Inject(
            method = {"scrollInHotbar", "swapSlotWithHotbar", "addPickBlock"},
            at = @At("HEAD"),
            cancellable = true
    )
    private void petrificationKeepHotbar(CallbackInfo ci) {
        if (Petrification.frozen(this.field_7546)) {
            ci.cancel();
        }
    }

    /**
     * The all flag makes no difference; any drop request is refused while frozen.
     */
    @Inject(method = "dropSelectedItem", at = @At("HEAD"), cancellable = true)
    private void petrificationKeepItem(boolean all, CallbackInfoReturnable<class_1799> cir) {
        if (Petrification.frozen(this.field_7546)) {
            cir.setReturnValue(class_1799.field_8037);
        }
    }
}
