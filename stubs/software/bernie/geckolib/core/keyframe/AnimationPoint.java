package software.bernie.geckolib.core.keyframe;

// Stand-in for GeckoLib 4's AnimationPoint; not GeckoLib's code, only what ssc-extras uses.
public record AnimationPoint(Keyframe<?> keyFrame, double currentTick, double transitionLength, double animationStartValue, double animationEndValue) {
}
