package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

// Stand-in for playerAnimator's AnimationApplier; not playerAnimator's code, only what ssc-extras uses.
// No animation ever plays here: it is never active and leaves every transform at the value given.
public class AnimationApplier {
	public boolean isActive() {
		return false;
	}

	public Vec3f get3DTransform(String modelName, TransformType type, Vec3f value0) {
		return value0;
	}
}
