package net.onixary.shapeShifterCurseFabric.render.form_render;

// Stand-in for Shape Shifter Curse's FormModel (the GeckoLib model of a form, wide and slim); not SSC's code, only
// what ssc-extras uses. Which vanilla parts the form hides, the system that poses it, the player it is drawn for
// (entity), its overlay (drawn over the vanilla model) and emissive textures (none unless given, standIn$glow), and
// its baked models as given (standIn$bake), whose bones its animation processor knows.

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class FormModel extends GeoModel<FormAnimatable> {
	public boolean Hidden_Body;
	public boolean Hidden_LeftArm;
	public boolean Hidden_RightArm;
	public boolean Hidden_LeftLeg;
	public boolean Hidden_RightLeg;
	public IModelAnimationSystem AnimationSystem = new DefaultModelAnimationSystem();
	public class_1657 entity;
	private class_2960 overlay;
	private class_2960 emissive;
	private final class_2960 model;
	private final class_2960 slimModel;
	private final class_2960 texture;
	private final class_2960 slimTexture;
	private final Map<class_2960, BakedGeoModel> baked = new HashMap<>();

	public FormModel(class_2960 model, class_2960 slimModel, class_2960 texture, class_2960 slimTexture) {
		this.model = model;
		this.slimModel = slimModel;
		this.texture = texture;
		this.slimTexture = slimTexture;
	}

	// Stand-in hook: the baked model of a model resource.
	public void standIn$bake(class_2960 location, BakedGeoModel model) {
		baked.put(location, model);
		for (GeoBone bone : model.topLevelBones()) this.getAnimationProcessor().registerGeoBone(bone);
	}

	public class_2960 getModelResource(boolean slim) { return slim ? slimModel : model; }

	public class_2960 getTextureResource(boolean slim) { return slim ? slimTexture : texture; }

	// Stand-in hook: the form's overlay and emissive textures (either may be null).
	public void standIn$glow(class_2960 overlay, class_2960 emissive) {
		this.overlay = overlay;
		this.emissive = emissive;
	}

	public class_2960 getOverlayTextureResource(boolean slim) { return overlay; }
	public class_2960 getEmissiveTextureResource(boolean slim) { return emissive; }
	// The texture drawn at full brightness over the form model
	public class_2960 getFullbrightTextureResource(FormAnimatable animatable) { return this.getEmissiveTextureResource(animatable.slim); }
	public class_2960 getModelResource(FormAnimatable animatable) { return this.getModelResource(animatable.slim); }

	public class_2960 getTextureResource(FormAnimatable animatable) { return this.getTextureResource(animatable.slim); }

	public BakedGeoModel getBakedModel(class_2960 location) { return baked.get(location); }

	public GeoBone getCachedGeoBone(String name) { return this.getAnimationProcessor().getBone(name); }
}
