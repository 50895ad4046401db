/*
 * Constructors sort each axis, so field_1323, field_1322 and field_1321 hold the minimums and the
 * other three the maximums; every transform returns a new box.
 */
package net.minecraft;

// Stand-in for Minecraft's axis-aligned box (class_238); not the game's code, only what ssc-extras uses.
public class class_238 {
	public final double field_1323, field_1322, field_1321;
	public final double field_1320, field_1325, field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
	}

	public class_238(class_2338 pos) { this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1); }
	public class_238(class_2338 a, class_2338 b) { this(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260()); }
	public static class_238 method_19316(class_3341 box) { return new class_238(box.method_35415(), box.method_35416(), box.method_35417(), box.method_35418() + 1, box.method_35419() + 1, box.method_35420() + 1); }
	public class_238 method_1009(double x, double y, double z) { return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z); }
	public class_238 method_1014(double value) { return method_1009(value, value, value); }
	public class_238 method_35580(double x, double y, double z) { return method_1009(-x, -y, -z); }
	public class_238 method_1011(double value) { return method_1014(-value); }
	public class_238 method_989(double x, double y, double z) { return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z); }
	public class_238 method_997(class_243 v) { return method_989(v.field_1352, v.field_1351, v.field_1350); }
	public class_238 method_996(class_2338 pos) { return method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()); }

	public class_238 method_1012(double x, double y, double z) {
		return new class_238(field_1323 + Math.min(x, 0), field_1322 + Math.min(y, 0), field_1321 + Math.min(z, 0), field_1320 + Math.max(x, 0), field_1325 + Math.max(y, 0), field_1324 + Math.max(z, 0));
	}

	public class_238 method_18804(class_243 v) { return method_1012(v.field_1352, v.field_1351, v.field_1350); }
	public boolean method_994(class_238 o) { return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322 && field_1321 < o.field_1324 && field_1324 > o.field_1321; }
	public boolean method_1006(class_243 p) { return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322 && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324; }
	public class_243 method_1005() { return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2); }
	/**
	 * Compares with ==, so 0.0 and -0.0 match and NaN never does, unlike the game's
	 * Double.compare.
	 */
	public boolean equals(Object o) { return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321 && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324; }
	public int hashCode() { return java.util.Arrays.hashCode(new double[] { field_1323, field_1322, field_1321, field_1320, field_1325, field_1324 }); }
	public String toString() { return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]"; }
}
