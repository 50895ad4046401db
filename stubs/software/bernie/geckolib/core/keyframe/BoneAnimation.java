package software.bernie.geckolib.core.keyframe;

import com.eliotlash.mclib.math.IValue;

// Stand-in for GeckoLib 4's BoneAnimation; not GeckoLib's code, only what ssc-extras uses.
public record BoneAnimation(String boneName, KeyframeStack<Keyframe<IValue>> rotationKeyFrames, KeyframeStack<Keyframe<IValue>> positionKeyFrames,
		KeyframeStack<Keyframe<IValue>> scaleKeyFrames) {
}
