/*
 * Wraps two FormRenderFeature render methods, rM_PartB for the body and rFPM_PartB for the
 * first-person hand. Each one runs inside a body-part overlay context opened with the player and
 * that call's own buffer source.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderFeature;

import org.spongepowered.asm.mixin.Mixin;

import welsario.client.bodymorph.BodyPartMaterials;

/**
 * The form overlay renderers run inside a body-part material overlay
 * context, for both the body and the first-person hand.
 */
@Mixin(value = FormRenderFeature.class, remap = false)
public abstract class BodyPartOverlayMixin {
	/**
	 * The overlay context replaces the current one only while the call runs, and the previous one
	 * is restored in finally, so an exception does not leave the overlay context active for later
	 * renders.
	 */
	@WrapMethod(method = "rM_PartB")
	private static void bodyOverlay(class_1007 original_renderer, class_742 player, float limbAngle, float limbDistance, class_4587 matrices, class_4597 vertexConsumers, int light, Operation<Void> original) {
		var before = BodyPartMaterials.enterOverlay(player, vertexConsumers);
		try {
			original.call(original_renderer, player, limbAngle, limbDistance, matrices, vertexConsumers, light);
		} finally {
			BodyPartMaterials.restore(before);
		}
	}

	/**
	 * Same pattern as the body overlay; the arguments pass through unchanged and in their original
	 * order.
	 */
	@WrapMethod(method = "rFPM_PartB")
	private static void handOverlay(class_1007 original_renderer, class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 model, class_630 sleeve, Operation<Void> original) {
		var before = BodyPartMaterials.enterOverlay(player, vertexConsumers);
		try {
			original.call(original_renderer, matrices, vertexConsumers, light, player, model, sleeve);
		} finally {
			BodyPartMaterials.restore(before);
		}
	}
}
