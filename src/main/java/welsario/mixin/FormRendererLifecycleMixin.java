/*
 * Hooks the return of GeckoLib's object renderer lookup for its animatable, so a FormRenderer
 * never hands out null while its form still holds an animatable.
 */
package welsario.mixin;

import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

@Mixin(value = GeoObjectRenderer.class, remap = false)
public abstract class FormRendererLifecycleMixin {
    /**
     * When a form renderer has no animatable set, falls back to the form's
     * real animatable.
     */
    @Inject(method = "getAnimatable", at = @At("RETURN"), cancellable = true)
    private void welsaRio$nativeFormContext(CallbackInfoReturnable<GeoAnimatable> info) {
        // The (Object) cast is needed for instanceof because the mixin class does not extend
        // FormRenderer; other renderers and non-null results pass through untouched.
        if (info.getReturnValue() == null && (Object) this instanceof FormRenderer form) info.setReturnValue(form.realAnimatable);
    }
}
