/*
 * Wraps each cube draw inside GeckoLib's renderCubesOfBone. When a body-part context is active and
 * not frozen, the cube is matched to a native body part of the context's form. If that part's
 * appearance counts as custom, the cube goes into the body-part material's buffer with its color
 * scaled per channel. Otherwise the original call runs unchanged with its own vertices.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.GeoRenderer;

import welsario.client.bodymorph.BodyPartMaterials;
import welsario.client.bodymorph.NativeBodySurfaces;
import welsario.entities.player.bodymorph.BodyMorphState;

/**
 * Geo cube seam: cubes of native body parts with a custom appearance are
 * rendered with the body-part material and tint instead of their own.
 */
@Mixin(value = GeoRenderer.class, remap = false)
public interface BodyPartGeoMixin {
	@WrapOperation(method = "renderCubesOfBone", at = @At(value = "INVOKE", target = "Lsoftware/bernie/geckolib/renderer/GeoRenderer;renderCube(Lnet/minecraft/client/util/math/MatrixStack;Lsoftware/bernie/geckolib/cache/object/GeoCube;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V", remap = true), remap = false)
	default void bodySurface(GeoRenderer<?> renderer, class_4587 matrices, GeoCube cube, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha, Operation<Void> original, @Local(argsOnly = true) GeoBone bone) {
		var context = BodyPartMaterials.context();
		// With no context, a frozen context or a light value of 0x7FFFFFFE, the part lookup is
		// skipped and the appearance stays NATURAL.
		var site = context == null || light == 0x7FFFFFFE || context.frozen() ? null
				: NativeBodySurfaces.part(context.form(), bone, cube);
		var appearance = site == null ? BodyMorphState.Appearance.NATURAL
				: BodyPartMaterials.appearance(context.player(), site);
		if (!BodyPartMaterials.custom(appearance)) {
			original.call(renderer, matrices, cube, vertices, light, overlay, red, green, blue, alpha);
			return;
		}
		// The PLAIN base texture is combined with the appearance, and the render layer also takes
		// the cube's alpha.
		var texture = BodyPartMaterials.texture(
				BodyPartMaterials.PLAIN, appearance);
		// The numbers 16, 8 and 0 are paired with red, green and blue when asking the appearance
		// for each channel's multiplier; alpha passes through unscaled.
		original.call(renderer, matrices, cube,
				context.buffers().getBuffer(BodyPartMaterials.layer(texture, alpha)),
				light, overlay,
				red * BodyPartMaterials.channel(appearance, 16),
				green * BodyPartMaterials.channel(appearance, 8),
				blue * BodyPartMaterials.channel(appearance, 0),
				alpha);
		// Asking for the native layer's buffer again moves the buffer source back to that layer
		// after the material draw, for the cubes drawn next.
		if (context.nativeLayer() != null) {
			context.buffers().getBuffer(context.nativeLayer());
		}
	}
}
