package software.bernie.geckolib.renderer.layer;

// Stand-in for GeckoLib 4's GeoRenderLayer (an extra pass over a GeckoLib model); not GeckoLib's code, only what
// ssc-extras uses. Its renderer calls preRender once per pass and renderForBone for each bone; both do nothing here.

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public abstract class GeoRenderLayer<T extends GeoAnimatable> {
	protected final GeoRenderer<T> renderer;

	public GeoRenderLayer(GeoRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public void preRender(class_4587 poseStack, T animatable, BakedGeoModel bakedModel, class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
			float partialTick, int packedLight, int packedOverlay) {
	}

	public void renderForBone(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
			float partialTick, int packedLight, int packedOverlay) {
	}
}
