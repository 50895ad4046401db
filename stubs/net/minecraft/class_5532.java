package net.minecraft;

// Stand-in for Minecraft's no-penalty targeting (class_5532): random points around a mob, optionally toward a
// direction; not the game's code (no terrain checks), only what ssc-extras uses.
public final class class_5532 {
	private class_5532() {
	}

	public static class_243 method_31510(class_1314 mob, int horizontalRange, int verticalRange) {
		class_5819 random = mob.method_6051();
		double angle = random.method_43058() * Math.PI * 2.0;
		return point(mob, angle, horizontalRange * Math.sqrt(random.method_43058()), verticalRange);
	}

	public static class_243 method_31512(class_1314 mob, int horizontalRange, int verticalRange, class_243 direction, double angleRange) {
		class_5819 random = mob.method_6051();
		class_243 delta = direction.method_1020(mob.method_19538());
		double angle = Math.atan2(delta.field_1350, delta.field_1352) + (random.method_43058() * 2.0 - 1.0) * angleRange / 2.0;
		return point(mob, angle, horizontalRange * Math.sqrt(random.method_43058()), verticalRange);
	}

	private static class_243 point(class_1314 mob, double angle, double distance, int verticalRange) {
		double dy = verticalRange == 0 ? 0.0 : mob.method_6051().method_43048(2 * verticalRange + 1) - verticalRange;
		class_2338 pos = class_2338.method_49637(mob.method_23317() + Math.cos(angle) * distance, mob.method_23318() + dy, mob.method_23321() + Math.sin(angle) * distance);
		return mob.method_18407(pos) ? class_243.method_24955(pos) : null;
	}
}
