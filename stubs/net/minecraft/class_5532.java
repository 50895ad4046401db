package net.minecraft;

import java.util.function.DoubleSupplier;

// Stand-in for Minecraft's no-penalty targeting (class_5532): random points around a mob, optionally toward a
// direction, that the mob can stand at (a solid block below, room for its box); up to ten are tried, else none.
// Not the game's code, only what ssc-extras uses.
public final class class_5532 {
	private class_5532() {
	}

	public static class_243 method_31510(class_1314 mob, int horizontalRange, int verticalRange) {
		return find(mob, horizontalRange, verticalRange, () -> mob.method_6051().method_43058() * Math.PI * 2.0);
	}

	public static class_243 method_31512(class_1314 mob, int horizontalRange, int verticalRange, class_243 direction, double angleRange) {
		class_243 delta = direction.method_1020(mob.method_19538());
		double toward = Math.atan2(delta.field_1350, delta.field_1352);
		return find(mob, horizontalRange, verticalRange, () -> toward + (mob.method_6051().method_43058() * 2.0 - 1.0) * angleRange / 2.0);
	}

	private static class_243 find(class_1314 mob, int horizontalRange, int verticalRange, DoubleSupplier angles) {
		for (int i = 0; i < 10; i++) {
			class_243 point = point(mob, angles.getAsDouble(), horizontalRange * Math.sqrt(mob.method_6051().method_43058()), verticalRange);
			if (point != null) return point;
		}
		return null;
	}

	private static class_243 point(class_1314 mob, double angle, double distance, int verticalRange) {
		double dy = verticalRange == 0 ? 0.0 : mob.method_6051().method_43048(2 * verticalRange + 1) - verticalRange;
		class_2338 pos = class_2338.method_49637(mob.method_23317() + Math.cos(angle) * distance, mob.method_23318() + dy, mob.method_23321() + Math.sin(angle) * distance);
		return mob.method_18407(pos) && standable(mob, pos) ? class_243.method_24955(pos) : null;
	}

	// A solid block below whose top is the point's floor (not a fence reaching up into it), and room for the mob there
	private static boolean standable(class_1314 mob, class_2338 pos) {
		class_1937 world = mob.method_37908();
		class_2338 below = pos.method_10074();
		class_2680 ground = world.method_8320(below);
		return ground.method_26212(world, below) && ground.method_26220(world, below).method_1105(class_2350.class_2351.field_11052) <= 1.0
				&& world.method_18026(mob.method_18377(mob.method_18376()).method_30757(class_243.method_24955(pos)));
	}
}
