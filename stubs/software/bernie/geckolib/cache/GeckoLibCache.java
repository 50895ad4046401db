package software.bernie.geckolib.cache;

// Stand-in for GeckoLib 4's GeckoLibCache; not GeckoLib's code, only what ssc-extras uses.
// The baked animation files by resource id; the stand-in loads none, it holds what is put in.

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class GeckoLibCache {
	private static final Map<class_2960, BakedAnimations> ANIMATIONS = new ConcurrentHashMap<>();

	private GeckoLibCache() {
	}

	public static Map<class_2960, BakedAnimations> getBakedAnimations() {
		return ANIMATIONS;
	}
}
