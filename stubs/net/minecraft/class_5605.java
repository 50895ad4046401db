package net.minecraft;

// Stand-in for Minecraft's dilation (class_5605, how far a cuboid grows on each axis); not the game's code, only what ssc-extras uses.
public class class_5605 {
	public static final class_5605 field_27715 = new class_5605(0.0F);

	final float x;
	final float y;
	final float z;

	public class_5605(float amount) {
		this(amount, amount, amount);
	}

	class_5605(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	class_5605 add(float amount) {
		return new class_5605(x + amount, y + amount, z + amount);
	}
}
