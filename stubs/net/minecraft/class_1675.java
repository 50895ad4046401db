package net.minecraft;

import java.util.function.Predicate;

// Stand-in for Minecraft's projectile helpers (class_1675); not the game's code, only what ssc-extras uses.
public final class class_1675 {
	private class_1675() {
	}

	// The nearest entity (within the squared distance) whose box the segment from min to max crosses, among the
	// entities in the box that pass the predicate; null when there is none.
	public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistance) {
		double best = maxDistance;
		class_1297 hit = null;
		class_243 hitPos = null;
		for (class_1297 candidate : entity.method_37908().method_8333(entity, box, predicate)) {
			class_238 bounds = candidate.method_5829();
			class_243 pos = bounds.method_1006(min) ? min : entry(bounds, min, max);
			if (pos == null) continue;
			double distance = min.method_1025(pos);
			if (distance < best || best == 0.0 && distance == 0.0) {
				best = distance;
				hit = candidate;
				hitPos = pos;
			}
		}
		return hit == null ? null : new class_3966(hit, hitPos);
	}

	// Where the segment enters the box, or null.
	private static class_243 entry(class_238 box, class_243 from, class_243 to) {
		double[] start = {from.field_1352, from.field_1351, from.field_1350};
		double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
		double[] low = {box.field_1323, box.field_1322, box.field_1321};
		double[] high = {box.field_1320, box.field_1325, box.field_1324};
		double enter = 0.0;
		double exit = 1.0;
		for (int axis = 0; axis < 3; axis++) {
			if (Math.abs(delta[axis]) < 1.0E-12) {
				if (start[axis] < low[axis] || start[axis] > high[axis]) return null;
				continue;
			}
			double a = (low[axis] - start[axis]) / delta[axis];
			double b = (high[axis] - start[axis]) / delta[axis];
			enter = Math.max(enter, Math.min(a, b));
			exit = Math.min(exit, Math.max(a, b));
			if (enter > exit) return null;
		}
		return from.method_35590(to, enter);
	}
}
