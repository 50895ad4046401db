package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

// Stand-in for playerAnimator's IAnimatedPlayer (a client player's animation stack); not playerAnimator's code,
// only what ssc-extras uses. The client player stand-in (class_742) implements it, as the library's mixin does.
public interface IAnimatedPlayer {
	AnimationApplier playerAnimator_getAnimation();
}
