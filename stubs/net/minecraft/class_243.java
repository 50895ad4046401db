/*
 * Immutable double vector whose operations each build a new instance from the three public
 * coordinates.
 */
package net.minecraft;

// Stand-in for Minecraft's 3D vector of doubles (class_243); not the game's code, only what ssc-extras uses.
public class class_243 {
	public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) { this.field_1352 = x; this.field_1351 = y; this.field_1350 = z; }
	public static class_243 method_24953(class_2338 pos) { return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5); }
	public static class_243 method_24954(class_2338 pos) { return new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()); }
	public static class_243 method_24955(class_2338 pos) { return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5); }

	// Unit vector looking along pitch and yaw in degrees (yaw 0 faces +Z, 90 faces -X; pitch 90 faces down).
	public static class_243 method_1030(float pitch, float yaw) {
		// Angles are converted with exact double trigonometry here, whereas Minecraft takes sine
		// and cosine from its float lookup table, so results can differ from the game in the last
		// digits.
		double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
		return new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
	// Turned about the y axis by the angle (radians)
	public class_243 method_1024(float angle) {
		// The same exact-trigonometry difference applies to this rotation.
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new class_243(field_1352 * cos + field_1350 * sin, field_1351, field_1350 * cos - field_1352 * sin);
	}
	public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }
	public class_243 method_1020(class_243 v) { return method_1031(-v.field_1352, -v.field_1351, -v.field_1350); }
	public class_243 method_1021(double factor) { return method_18805(factor, factor, factor); }
	public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); }
	public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }
	public double method_1027() { return method_1026(this); }
	public double method_1033() { return Math.sqrt(method_1027()); }
	public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
	public double method_37267() { return Math.sqrt(method_37268()); }
	public double method_1025(class_243 v) { return method_1020(v).method_1027(); }
	public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }

	public class_243 method_1029() {
		double length = method_1033();
		return length < 1.0E-4 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
	}

	public class_243 method_35590(class_243 to, double delta) { return method_1019(to.method_1020(this).method_1021(delta)); }
	public boolean equals(Object o) { return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0 && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0; }
	public int hashCode() { return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350); }
	public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
