package net.minecraft;

// Stand-in for Minecraft's move control (class_1335); not the game's code, only what ssc-extras uses.
// A method_6239 request moves the mob one tick's step straight toward the point on the next method_6240
// (speed times its movement speed attribute, no physics but the step up onto a low block with room on it), like a walk
// that stops unless asked again.
public class class_1335 {
	protected final class_1308 field_6371;
	protected double field_6370;
	protected double field_6369;
	protected double field_6367;
	protected double field_6372;
	private boolean moving;

	public class_1335(class_1308 entity) {
		this.field_6371 = entity;
	}

	public double method_6242() { return field_6372; }

	public void method_6239(double x, double y, double z, double speed) {
		this.field_6370 = x;
		this.field_6369 = y;
		this.field_6367 = z;
		this.field_6372 = speed;
		this.moving = true;
	}

	public void method_6240() {
		if (!moving) {
			field_6371.method_5930(0.0F);
			return;
		}
		moving = false;
		class_1324 attribute = field_6371.method_5996(class_5134.field_23719);
		float step = (float) (field_6372 * (attribute == null ? 0.0 : attribute.method_6194()));
		field_6371.method_6125(step);
		field_6371.method_5930(step);
		class_243 pos = field_6371.method_19538();
		class_243 delta = new class_243(field_6370, field_6369, field_6367).method_1020(pos);
		double length = delta.method_1033();
		if (step <= 0.0F || length < 1.0E-7) return;
		double dx = delta.field_1352;
		double dz = delta.field_1350;
		// The mob, its body with it, turns to face where it walks
		if (dx * dx + dz * dz > 1.0E-7) {
			// Turns at once, where the game's move control turns the mob at most 90 degrees a
			// tick.
			field_6371.method_36456((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
			field_6371.field_6283 = field_6371.method_36454();
		}
		field_6371.method_33574(length <= step ? new class_243(field_6370, field_6369, field_6367) : pos.method_1019(delta.method_1021(step / length)));
		// On the ground it steps up onto a block it walks into that is no higher than its step height, where there is room
		if (field_6371.method_24828() && !field_6371.method_37908().method_17892(field_6371)
				&& field_6371.method_37908().method_8587(field_6371, field_6371.method_5829().method_989(0.0, field_6371.method_49476(), 0.0))) {
			field_6371.method_33574(field_6371.method_19538().method_1031(0.0, field_6371.method_49476(), 0.0));
			field_6371.method_5784(class_1313.field_6308, new class_243(0.0, -field_6371.method_49476(), 0.0));
		}
	}
}
