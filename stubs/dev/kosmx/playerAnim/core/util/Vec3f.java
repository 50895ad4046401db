package dev.kosmx.playerAnim.core.util;

// Stand-in for playerAnimator's Vec3f; not playerAnimator's code, only what ssc-extras uses.
public class Vec3f {
	public static final Vec3f ZERO = new Vec3f(0.0F, 0.0F, 0.0F);

	private final float x;
	private final float y;
	private final float z;

	public Vec3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Float getX() { return x; }

	public Float getY() { return y; }

	public Float getZ() { return z; }
}
