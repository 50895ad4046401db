package net.minecraft;

import java.util.function.Predicate;

// Stand-in for Minecraft's target predicate (class_4051): distance limit and a test; not the game's code,
// only what ssc-extras uses.
public class class_4051 {
	private final boolean field_33720;
	private double baseMaxDistance = -1.0;
	private Predicate<class_1309> predicate;

	private class_4051(boolean attackable) {
		this.field_33720 = attackable;
	}

	public static class_4051 method_36625() { return new class_4051(true); }

	public class_4051 method_18418(double baseMaxDistance) {
		this.baseMaxDistance = baseMaxDistance;
		return this;
	}

	public class_4051 method_18420(Predicate<class_1309> predicate) {
		this.predicate = predicate;
		return this;
	}

	public boolean method_18419(class_1309 tester, class_1309 target) {
		if (tester == target || !target.method_5805() || target.method_7325()) return false;
		if (predicate != null && !predicate.test(target)) return false;
		if (tester == null) return true;
		if (field_33720 && (!tester.method_18395(target) || tester.method_5722(target))) return false;
		// This compares plain squared distance, but the game also scales the range by the target's
		// visibility and checks line of sight.
		return baseMaxDistance < 0.0 || tester.method_5858(target) <= baseMaxDistance * baseMaxDistance;
	}
}
