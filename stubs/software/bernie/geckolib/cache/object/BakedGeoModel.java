package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

// Stand-in for GeckoLib 4's BakedGeoModel; not GeckoLib's code, only what ssc-extras uses. The top-level bones of a model.
public record BakedGeoModel(List<GeoBone> topLevelBones) {
	// The bone of that name anywhere in the tree
	public Optional<GeoBone> getBone(String name) {
		for (GeoBone bone : topLevelBones) {
			Optional<GeoBone> found = search(bone, name);
			if (found.isPresent()) return found;
		}
		return Optional.empty();
	}

	private static Optional<GeoBone> search(GeoBone bone, String name) {
		if (bone.getName().equals(name)) return Optional.of(bone);
		for (GeoBone child : bone.getChildBones()) {
			Optional<GeoBone> found = search(child, name);
			if (found.isPresent()) return found;
		}
		return Optional.empty();
	}
}
