package software.bernie.geckolib.core.keyframe;

import java.util.List;

// Stand-in for GeckoLib 4's KeyframeStack; not GeckoLib's code, only what ssc-extras uses. The keyframes of each axis.
public record KeyframeStack<T extends Keyframe<?>>(List<T> xKeyframes, List<T> yKeyframes, List<T> zKeyframes) {
}
