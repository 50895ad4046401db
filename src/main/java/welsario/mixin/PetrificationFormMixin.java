/*
 * Swaps the textures the form model hands out while Petrification.replaceTexture holds for the
 * entity. Overlay and emissive lookups, and the fullbright lookup, are answered with
 * PetrificationClient.TRANSPARENT before their bodies run. The main skin lookup runs normally, and
 * its result is then mapped through PetrificationClient.texture. Null checks leave a model with no
 * entity on its original textures.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.PetrificationClient;
import welsario.entities.petrification.Petrification;

@Mixin(value = FormModel.class, remap = false)
public abstract class PetrificationFormMixin {
    @Shadow
    public class_1657 entity;

    @Inject(
            method = {"getOverlayTextureResource", "getEmissiveTextureResource"},
            at = @At("HEAD"),
            cancellable = true
    )
    private void petrificationOverlay(boolean slim, CallbackInfoReturnable<class_2960> cir) {
        if (entity != null && Petrification.replaceTexture(entity)) {
            cir.setReturnValue(PetrificationClient.TRANSPARENT);
        }
    }

    @Inject(
            target = @Desc(value = "getTextureResource", args = boolean.class, ret = class_2960.class),
            at = @At("RETURN"),
            cancellable = true
    )
    private void petrificationSkin(boolean slim, CallbackInfoReturnable<class_2960> cir) {
        if (entity != null && Petrification.replaceTexture(entity)) {
            cir.setReturnValue(PetrificationClient.texture(cir.getReturnValue()));
        }
    }

    @Inject(method = "getFullbrightTextureResource", at = @At("HEAD"), cancellable = true)
    private void petrificationNoGlow(
            FormAnimatable form,
            CallbackInfoReturnable<class_2960> cir
    ) {
        // Checks the e of the FormAnimatable argument rather than the shadowed entity field.
        if (form.e != null && Petrification.replaceTexture(form.e)) {
            cir.setReturnValue(PetrificationClient.TRANSPARENT);
        }
    }
}
