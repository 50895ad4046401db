package net.minecraft;

// Stand-in for Minecraft's atlas sprite (class_1058); not the game's code, only what ssc-extras uses.
// Maps the 0-16 texture coordinates of a sprite into its region of the atlas.
public class class_1058 {
	private final float minU;
	private final float maxU;
	private final float minV;
	private final float maxV;

	public class_1058(float minU, float maxU, float minV, float maxV) {
		this.minU = minU;
		this.maxU = maxU;
		this.minV = minV;
		this.maxV = maxV;
	}

	public float method_4580(double u) { return minU + (maxU - minU) * (float) u / 16.0F; }

	public float method_4570(double v) { return minV + (maxV - minV) * (float) v / 16.0F; }
}
