package software.bernie.geckolib.model;

import net.minecraft.class_2960;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;

// Stand-in for GeckoLib 4's GeoModel; not GeckoLib's code, only what ssc-extras uses.
// Names an animatable's model and texture, hands out the baked model and animates its bones.
public abstract class GeoModel<T extends GeoAnimatable> {
	private final AnimationProcessor<T> processor = new AnimationProcessor<>();

	public abstract class_2960 getModelResource(T animatable);

	public abstract class_2960 getTextureResource(T animatable);

	public abstract BakedGeoModel getBakedModel(class_2960 location);

	public AnimationProcessor<T> getAnimationProcessor() { return processor; }
}
