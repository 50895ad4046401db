package net.minecraft;

// Stand-in for Minecraft's model transform (class_5603, a part's pivot and rotation); not the game's code, only what ssc-extras uses.
public class class_5603 {
	public static final class_5603 field_27701 = new class_5603(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

	final float pivotX;
	final float pivotY;
	final float pivotZ;
	final float pitch;
	final float yaw;
	final float roll;

	class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
	}

	public static class_5603 method_32090(float x, float y, float z) {
		return new class_5603(x, y, z, 0.0F, 0.0F, 0.0F);
	}
}
