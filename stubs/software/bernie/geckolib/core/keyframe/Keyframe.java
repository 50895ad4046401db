package software.bernie.geckolib.core.keyframe;

import software.bernie.geckolib.core.animation.EasingType;

// Stand-in for GeckoLib 4's Keyframe; not GeckoLib's code, only what ssc-extras uses.
public record Keyframe<T>(double length, T startValue, T endValue, EasingType easingType) {
}
