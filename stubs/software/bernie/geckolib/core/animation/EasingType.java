package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.keyframe.AnimationPoint;

// Stand-in for GeckoLib 4's EasingType; not GeckoLib's code, only what ssc-extras uses.
// The value between a keyframe's start and end at a point of its transition.
@FunctionalInterface
public interface EasingType {
	EasingType LINEAR = point -> point.transitionLength() <= 0 ? point.animationEndValue()
			: point.animationStartValue() + (point.animationEndValue() - point.animationStartValue()) * Math.min(1.0, point.currentTick() / point.transitionLength());

	double apply(AnimationPoint point);
}
