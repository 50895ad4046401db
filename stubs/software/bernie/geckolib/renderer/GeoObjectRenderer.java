/*
 * Holds render layers in adding order and hands each bone walk to GeoRenderer's default.
 */
package software.bernie.geckolib.renderer;

// Stand-in for GeckoLib 4's GeoObjectRenderer (renders a GeckoLib model of a plain object); not GeckoLib's code,
// only what ssc-extras uses.

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoObjectRenderer<T extends GeoAnimatable> implements GeoRenderer<T> {
	protected T animatable;
	private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();

	public List<GeoRenderLayer<T>> getRenderLayers() {
		return renderLayers;
	}

	public GeoObjectRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
		renderLayers.add(renderLayer);
		return this;
	}

	/**
	 * Nothing in this stub sets animatable, so this stays null; GeckoLib's renderer sets it while
	 * rendering.
	 */
	public T getAnimatable() {
		return animatable;
	}

	// A bone and its children (GeoRenderer's walk)
	@Override
	public void renderRecursively(class_4587 matrices, T animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
			boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		GeoRenderer.super.renderRecursively(matrices, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay,
				red, green, blue, alpha);
	}
}
