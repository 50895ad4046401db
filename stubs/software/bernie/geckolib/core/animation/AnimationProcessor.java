package software.bernie.geckolib.core.animation;

// Stand-in for GeckoLib 4's AnimationProcessor; not GeckoLib's code, only what ssc-extras uses.
// Knows the bones of the model it animates, by name.

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimationProcessor<T extends GeoAnimatable> {
	private final Map<String, GeoBone> bones = new LinkedHashMap<>();

	public void registerGeoBone(GeoBone bone) {
		bones.put(bone.getName(), bone);
		for (GeoBone child : bone.getChildBones()) this.registerGeoBone(child);
	}

	public GeoBone getBone(String name) { return bones.get(name); }

	public Collection<GeoBone> getRegisteredBones() { return bones.values(); }
}
