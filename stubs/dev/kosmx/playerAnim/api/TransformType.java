package dev.kosmx.playerAnim.api;

// Stand-in for playerAnimator's TransformType; not playerAnimator's code, only what ssc-extras uses.
public enum TransformType {
	POSITION
}
