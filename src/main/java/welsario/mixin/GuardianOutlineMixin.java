/*
 * Forces hasOutline to true whenever EntityOutlines.color is zero or more, the same test the
 * team-color hook uses, so an entity given a color is also outlined; other entities keep the
 * original answer.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.EntityOutlines;

@Mixin(class_310.class)
public abstract class GuardianOutlineMixin {
    @Inject(method = "hasOutline", at = @At("HEAD"), cancellable = true)
    private void guardianOutline(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (EntityOutlines.color(entity) >= 0) cir.setReturnValue(true);
    }
}
