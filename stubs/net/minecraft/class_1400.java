package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

// Stand-in for Minecraft's active target goal (class_1400): now and then picks the nearest entity of a class
// within follow range that passes the predicate as the mob's target; not the game's code, only what ssc-extras uses.
public class class_1400<T extends class_1309> extends class_1352 {
	protected final class_1308 field_6660;
	protected final Class<T> field_6643;
	protected final int field_6641;
	private final boolean checkVisibility;
	private final Predicate<class_1309> predicate;
	protected class_1309 field_6644;

	/**
	 * checkCanNavigate is ignored in this stub, and visibility is checked only when starting.
	 */
	public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate, Predicate<class_1309> predicate) {
		this.field_6660 = mob;
		this.field_6643 = targetClass;
		this.field_6641 = reciprocalChance;
		this.checkVisibility = checkVisibility;
		this.predicate = predicate;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
	}

	private double followRange() {
		class_1324 range = field_6660.method_5996(class_5134.field_23717);
		return range == null ? 16.0 : range.method_6194();
	}

	@Override
	public boolean method_6264() {
		if (field_6641 > 0 && field_6660.method_6051().method_43048(field_6641) != 0) return false;
		class_4051 test = class_4051.method_36625().method_18418(this.followRange()).method_18420(predicate);
		field_6644 = null;
		double best = Double.MAX_VALUE;
		for (T candidate : field_6660.method_37908().method_8390(field_6643, field_6660.method_5829().method_1009(this.followRange(), 4.0, this.followRange()), e -> true)) {
			if (!test.method_18419(field_6660, candidate) || checkVisibility && !field_6660.method_6057(candidate)) continue;
			double distance = field_6660.method_5858(candidate);
			if (distance < best) {
				best = distance;
				field_6644 = candidate;
			}
		}
		return field_6644 != null;
	}

	@Override
	public boolean method_6266() {
		class_1309 target = field_6660.method_5968();
		// Unlike Minecraft, the goal also ends when the mob's target is another entity or fails
		// the predicate.
		if (target == null || !target.method_5805() || target != field_6644) return false;
		double range = this.followRange();
		return field_6660.method_5858(target) <= range * range && (predicate == null || predicate.test(target));
	}

	@Override public void method_6269() { field_6660.method_5980(field_6644); }

	@Override
	public void method_6270() {
		field_6660.method_5980(null);
		field_6644 = null;
	}
}
