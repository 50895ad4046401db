/*
 * Grows a player-dependent set of body sites toward target shapes, with the targets function
 * mapping each player to site-to-shape pairs. start seeds missing sites once method_6092 accepts a
 * new instance. consume also reapplies a full instance and adds EXTRA_GROWTH on repeats.
 * method_5572 adds growth in small slices timed by the instance's phase. Every write goes through
 * BodyMorphs.set with a single-site map at MAX_PROGRESS, and current values are read from
 * BodyMorphState.
 */
package welsario.entities.player.bodymorph;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public final class AnatomyGrowthEffect extends class_1291 {
	/**
	 * DURATION is 20*60*15 = 18000, the length of every class_1293 instance built here and the
	 * cycle that phase wraps around in method_5572.
	 */
	public static final int DURATION = 20 * 60 * 15, EXTRA_GROWTH = 6000;
	/**
	 * Applied afresh on every call, so the selected sites can differ between calls; an empty map
	 * blocks start and canGrow and makes consumptionStage return -1.
	 */
	private final Function<class_1657, Map<class_2960, class_2960>> targets;

	public AnatomyGrowthEffect(int color, Function<class_1657, Map<class_2960, class_2960>> targets) {
		super(class_4081.field_18271, color);
		this.targets = targets;
	}

	public boolean canGrow(class_1657 player) {
		// The same gate on method_5805 and method_7325 is repeated in method_5572.
		if (!player.method_5805() || player.method_7325()) return false;
		var selected = targets.apply(player);
		return !selected.isEmpty() && BodyMorphs.accepts(player, selected);
	}

	public int consumptionStage(class_1657 player) {
		var selected = targets.apply(player);
		if (selected.isEmpty()) return -1;
		var anatomy = BodyAnatomy.resolve(player);
		// The stage is the lowest quarter step across target sites: growth 0.6 gives (int) 2.4 =
		// 2, and full growth gives 4. Each selected site must have a view in the resolved map, or
		// get returns null and the call throws.
		return selected.keySet().stream().mapToInt(part -> (int) (anatomy.get(part).growth() * 4)).min().orElse(-1);
	}

	public boolean consume(class_1657 player) {
		if (!(player instanceof class_3222) || !canGrow(player)) return false;
		var selected = targets.apply(player);
		var state = BodyMorphState.get(player);
		// repeat is decided before the instance changes: it is true when the effect is already on
		// the player or any target site already stores exactly the aimed-at shape.
		var repeat = player.method_6059(this) || selected.entrySet().stream().anyMatch(target -> {
			var entry = state.entry(target.getKey());
			return entry != null && entry.shape().equals(target.getValue());
		});
		// Without the effect, start must succeed first so missing entries are seeded; a fresh
		// full-DURATION instance is then applied in either case.
		if (!player.method_6059(this) && !start(player)) return false;
		player.method_26082(new class_1293(this, DURATION, 0, false, false, true), null);
		// On a repeat each target site gets EXTRA_GROWTH on top of its stored growth (0 without an
		// entry), so growth 2000 becomes 8000.
		if (repeat) selected.forEach((part, shape) -> {
			var entry = state.entry(part);
			BodyMorphs.set(player, Map.of(part, shape), BodyMorphState.MAX_PROGRESS,
					(entry == null ? 0 : entry.growth()) + EXTRA_GROWTH);
		});
		return true;
	}

	public boolean start(class_1657 player) {
		if (!(player instanceof class_3222) || player.method_6059(this)) return false;
		var selected = targets.apply(player);
		// Sites are seeded only after method_6092 returns true, so a refused instance leaves state
		// untouched.
		if (selected.isEmpty() || !BodyMorphs.accepts(player, selected)
				|| !player.method_6092(new class_1293(this, DURATION, 0, false, false, true)))
			return false;
		var state = BodyMorphState.get(player);
		// Existing entries keep their shape and growth; only sites without one get the target
		// shape at full progress and zero growth.
		selected.forEach((part, shape) -> {
			if (state.entry(part) == null) BodyMorphs.set(player, Map.of(part, shape), BodyMorphState.MAX_PROGRESS, 0);
		});
		return true;
	}

	/** Adds the effect's target sites to the present ones while the effect is active. */
	public List<class_2960> dyeSites(class_1657 player, List<class_2960> present) {
		// Present sites keep their order first and duplicate target sites are dropped.
		var sites = new LinkedHashSet<>(present);
		if (player.method_6059(this)) sites.addAll(targets.apply(player).keySet());
		return List.copyOf(sites);
	}

	@Override
	public boolean method_5552(int tick, int amplifier) {
		return true;
	}

	@Override
	public void method_5572(class_1309 entity, int amplifier) {
		if (!(entity instanceof class_3222 player) || !player.method_5805() || player.method_7325()) return;
		var effect = player.method_6112(this);
		if (effect == null) return;
		// DURATION minus method_5584, wrapped into 0..17999 by floorMod; a value of 17990 gives
		// phase 10.
		int phase = Math.floorMod(DURATION - effect.method_5584(), DURATION);
		// Multiplied in long so MAX_PROGRESS times clockTicks cannot overflow int.
		long units = (long) BodyMorphState.MAX_PROGRESS * MorphTraining.clockTicks(player);
		long duration = 180000L;
		// The difference of two floored quotients spreads units over 180000 phases without drift:
		// units 90000 gives 0 at phase 0 and 1 at phase 1, so one unit every other tick.
		int amount = (int) ((phase + 1) * units / duration - phase * units / duration);
		if (amount == 0) return;
		var state = BodyMorphState.get(player);
		// Each target site gets the same amount added to its stored growth, starting from 0 where
		// no entry exists.
		targets.apply(player).forEach((part, shape) -> {
			var entry = state.entry(part);
			int growth = entry == null ? 0 : entry.growth();
			BodyMorphs.set(player, Map.of(part, shape), BodyMorphState.MAX_PROGRESS, growth + amount);
		});
	}
}
