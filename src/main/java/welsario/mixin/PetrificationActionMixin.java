/*
 * Stops a client player whom Petrification.frozen reports from acting through the client's input
 * handling. At the start of handleInputEvents, queued presses on the field_1852 keys, field_1831
 * and field_1869 are consumed, so the normal handler finds none. doAttack returns false. Block
 * breaking, item use and item pick are cancelled after method_2925 is called on field_1761. Each
 * hook does nothing when field_1724 is null or not frozen.
 */
package welsario.mixin;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.Petrification;

@Mixin(class_310.class)
public abstract class PetrificationActionMixin {
    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void petrificationHotbarKeys(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        if (client.field_1724 == null || !Petrification.frozen(client.field_1724)) {
            return;
        }
        // Drain pending presses so they are not handled while frozen
        for (class_304 key : client.field_1690.field_1852) while (key.method_1436());
        while (client.field_1690.field_1831.method_1436());
        while (client.field_1690.field_1869.method_1436());
    }

    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void petrificationNoAttack(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = (class_310) (Object) this;
        if (client.field_1724 != null && Petrification.frozen(client.field_1724)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = {"handleBlockBreaking", "doItemUse", "doItemPick"}, at = @At("HEAD"), cancellable = true)
    private void petrificationNoUse(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        if (client.field_1724 != null && Petrification.frozen(client.field_1724)) {
            // field_1761 may be null; the cancel below still happens in that case.
            if (client.field_1761 != null) {
                client.field_1761.method_2925();
            }
            ci.cancel();
        }
    }
}
