package net.minecraft;

// Stand-in for Minecraft's look control (class_1333): on its tick turns the mob's head to the requested point;
// not the game's code, only what ssc-extras uses.
public class class_1333 {
	protected final class_1308 field_6356;
	private double x;
	private double y;
	private double z;
	private boolean active;

	public class_1333(class_1308 entity) {
		this.field_6356 = entity;
	}

	public void method_35111(class_1297 entity) { this.method_20248(entity.method_23317(), entity.method_23320(), entity.method_23321()); }
	/**
	 * The turn limits are ignored in this stub: method_6231 sets yaw and pitch at once, where
	 * Minecraft turns at most that far per tick.
	 */
	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) { this.method_35111(entity); }
	public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) { this.method_20248(x, y, z); }

	public void method_19615(class_243 pos) { this.method_20248(pos.field_1352, pos.field_1351, pos.field_1350); }

	public void method_20248(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.active = true;
	}

	public void method_6231() {
		if (!active) return;
		active = false;
		double dx = x - field_6356.method_23317();
		double dy = y - field_6356.method_23320();
		double dz = z - field_6356.method_23321();
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		if (horizontal > 1.0E-5) field_6356.method_5847((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
		if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) field_6356.method_36457((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
	}
}
