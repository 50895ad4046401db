package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.keyframe.BoneAnimation;

// Stand-in for GeckoLib 4's Animation; not GeckoLib's code, only what ssc-extras uses. A clip: its length in ticks and per-bone keyframes.
public record Animation(String name, double length, BoneAnimation[] boneAnimations) {
}
