package welsario.mixin;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3545;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;
import net.onixary.shapeShifterCurseFabric.util.FormTextureUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.FormPlayerModels;

/**
 * Authored bodies can have a form layer with no registered form renderer;
 * for those the renderer lookup returns an empty list instead. The local
 * player is left alone while the temporary form model is in use, and forms
 * with a render layer override are never touched.
 */
@Mixin(value = FormRenderUtils.class, remap = false)
public abstract class AuthoredFormRendererMixin {
    /**
     * Runs before the lookup. Setting a return value cancels it, so every early return below
     * leaves the normal renderer list in place.
     */
    @Inject(method = "getPlayerAllFormRenderer", at = @At("HEAD"), cancellable = true)
    private static void welsaRio$authoredRig(class_1657 player, CallbackInfoReturnable<List<FormRenderer>> cir) {
        // Players whose model FormPlayerModels does not own keep the normal lookup.
        if (!FormPlayerModels.owns(player)) {
            return;
        }
        // While useTempFormModel is set, the local client's own entity keeps its normal renderers.
        // Other players are still checked.
        if (FormTextureUtils.useTempFormModel && player == class_310.method_1551().field_1724) {
            return;
        }
        IForm form = FormUtils.getPlayerForm(player);
        if (form.getRenderLayerOverride() != null) {
            return;
        }
        // Only suppress when the form's own layer resolves no renderer.
        class_3545<class_2960, class_2960> layer = form.getFormLayer();
        // A null renderer for the layer's two identifiers means none is registered, so no form
        // renderers are returned at all.
        if (FormRenderUtils.getFormRenderer(layer.method_15442(), layer.method_15441()) == null) {
            cir.setReturnValue(List.of());
        }
    }
}
