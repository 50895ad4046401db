package software.bernie.geckolib.loading.object;

import java.util.Map;

import software.bernie.geckolib.core.animation.Animation;

// Stand-in for GeckoLib 4's BakedAnimations; not GeckoLib's code, only what ssc-extras uses. The clips of one animation file by name.
public record BakedAnimations(Map<String, Animation> animations) {
	public Animation getAnimation(String name) {
		return animations.get(name);
	}
}
