/*
 * Static registry and driver for body morphing: it holds the registered shapes, mold items and
 * change listeners, and moves each player's BodyMorphState forward. tick runs at most once per
 * game tick per player. It collects the parts claimed by equipped molds and advances them through
 * the state's clocks, grows or recovers parts that no mold feeds, then releases completed molds
 * and syncs. set, advance and independentGrowth check accepts first, so a part never switches
 * shape without being cleared. register hooks the player-copy event and must run at startup.
 */
package welsario.entities.player.bodymorph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

import welsario.entities.player.Announce;
import welsario.items.morph.AbstractMoldItem;

public final class BodyMorphs {
	private static final Map<class_2960, MorphShape> SHAPES = new LinkedHashMap<>();
	private static final List<AbstractMoldItem> MOLDS = new ArrayList<>();
	private static final List<Consumer<class_1657>> LISTENERS = new ArrayList<>();

	private BodyMorphs() {
	}

	public static void register() {
		NativeBodyParts.register();
		// When the server copies a player, alive is treated as true if MoldedDrake.complete(old)
		// holds, which skips death pruning; the result is synced at once.
		ServerPlayerEvents.COPY_FROM.register((old, player, alive) -> {
			BodyMorphState.get(player).copyFrom(BodyMorphState.get(old), player, alive || MoldedDrake.complete(old));
			BodyMorphState.get(player).sync(player);
		});
	}

	public static void onChange(Consumer<class_1657> listener) {
		LISTENERS.add(listener);
	}

	static void changed(class_1657 player) {
		LISTENERS.forEach(listener -> listener.accept(player));
	}

	/**
	 * Validation is all-or-nothing: if any part is not a registered BodyPart, nothing changes. The
	 * method syncs only when at least one part actually changed.
	 */
	public static boolean appearance(class_1657 player, Collection<class_2960> parts, BodyMorphState.Appearance appearance) {
		if (player.method_37908().field_9236
				|| parts.stream().anyMatch(part -> BodyParts.get(part) == null))
			return false;
		boolean changed = false;
		for (class_2960 part : parts) {
			changed |= BodyMorphState.get(player).appearance(part, appearance);
		}
		if (changed)
			BodyMorphState.get(player).sync(player);
		return changed;
	}

	public static void registerShape(MorphShape shape) {
		if (SHAPES.putIfAbsent(shape.id(), shape) != null)
			throw new IllegalArgumentException("Duplicate morph shape: " + shape.id());
	}

	/**
	 * Duplicates are ignored; registration order decides which mold claims a part first in tick.
	 */
	public static void registerMold(AbstractMoldItem item) {
		if (!MOLDS.contains(item))
			MOLDS.add(item);
	}

	public static List<AbstractMoldItem> molds() {
		return List.copyOf(MOLDS);
	}

	public static MorphShape shape(class_2960 id) {
		return SHAPES.get(id);
	}

	public static float progress(class_1657 player, class_2960 part, class_2960 shape) {
		// For example, 6000 of 24000 gives 0.25.
		return BodyMorphState.get(player).progress(part, shape) / (float) BodyMorphState.MAX_PROGRESS;
	}

	public static boolean visible(class_1657 player, class_2960 part, class_2960 target) {
		MorphShape shape = shape(target);
		return shape != null && shape.supports(player, part) && progress(player, part, target) > 0.0F;
	}

	/**
	 * Each target shape must be registered and list the part, and the part must be empty or
	 * already hold that shape; an empty map passes.
	 */
	public static boolean accepts(class_1657 player, Map<class_2960, class_2960> targets) {
		return targets.entrySet().stream().allMatch(e -> shape(e.getValue()) != null
				&& shape(e.getValue()).parts().contains(e.getKey())
				&& BodyMorphState.get(player).accepts(e.getKey(), e.getValue()));
	}

	/**
	 * Also rejects any requested part that a currently worn mold targets with a different shape;
	 * parts the worn molds do not mention are unconstrained.
	 */
	public static boolean canFit(class_1657 player, Map<class_2960, class_2960> targets) {
		if (!accepts(player, targets))
			return false;
		for (AbstractMoldItem mold : MOLDS) {
			for (AbstractMoldItem.Worn worn : mold.equipped(player)) {
				for (Map.Entry<class_2960, class_2960> other
						: mold.targets(worn.location()).entrySet()) {
					class_2960 requested = targets.get(other.getKey());
					if (requested != null && !requested.equals(other.getValue()))
						return false;
				}
			}
		}
		return true;
	}

	public static boolean set(class_1657 player, Map<class_2960, class_2960> targets, int progress) {
		return set(player, targets, progress, progress);
	}

	public static boolean set(class_1657 player, Map<class_2960, class_2960> targets,
			int progress, int growth) {
		// The whole map is checked before any part is written, so a rejected map changes nothing.
		if (player.method_37908().field_9236 || !accepts(player, targets))
			return false;
		targets.forEach((part, shape) -> BodyMorphState.get(player).put(part, shape, progress, growth));
		return true;
	}

	public static Map<class_2960, class_2960> targets(Collection<class_2960> parts,
			class_2960 shape) {
		LinkedHashMap<class_2960, class_2960> targets = new LinkedHashMap<>();
		parts.forEach(part -> targets.put(part, shape));
		return Map.copyOf(targets);
	}

	/**
	 * Writes full progress with the given growth and sets the independentGrowth flag on each
	 * target part.
	 */
	public static boolean independentGrowth(class_1657 player,
			Map<class_2960, class_2960> targets, int growth) {
		if (player.method_37908().field_9236 || !accepts(player, targets))
			return false;
		targets.forEach((part, shape) -> BodyMorphState.get(player)
				.put(part, shape, BodyMorphState.MAX_PROGRESS, growth, true));
		return true;
	}

	/**
	 * progress is an absolute value, not a delta; only an increase fires the shape's progression
	 * effect and milestone announcements, and shape(target) is non-null here because accepts
	 * passed.
	 */
	public static boolean advance(class_3222 player, class_2960 part, class_2960 target, int progress) {
		if (!accepts(player, Map.of(part, target)))
			return false;
		BodyMorphState state = BodyMorphState.get(player);
		int before = state.progress(part, target);
		state.put(part, target, progress);
		int after = state.progress(part, target);
		if (after > before) {
			shape(target).progression().effect()
					.advance(player, part, before, after);
			announce(player, part, target, before, after);
		}
		return true;
	}

	public static void tick(class_3222 player) {
		BodyMorphState state = BodyMorphState.get(player);
		if (state.lastTick == player.field_6012)
			return;
		state.lastTick = player.field_6012;
		// A dead or spectating player loses every clock but keeps all progress.
		if (!player.method_5805() || player.method_7325()) {
			state.retainClocks(Set.of());
			return;
		}
		// Maps each part to the first mold that claims it; iterating MOLDS in order with
		// putIfAbsent makes the earliest-registered mold win.
		LinkedHashMap<class_2960, Source> active = new LinkedHashMap<>();
		HashMap<AbstractMoldItem.Location, List<class_1799>> slots =
				new HashMap<>();
		for (AbstractMoldItem mold : MOLDS) {
			if (!mold.usesDefaultProgression())
				continue;
			for (AbstractMoldItem.Worn worn : mold.equipped(player, slots)) {
				Map<class_2960, class_2960> targets = mold.targets(worn.location());
				if (!mold.eligible(player, worn.location()) || !accepts(player, targets)) {
					// A mold that is ineligible or targets shapes the state rejects is released;
					// the slots map is emptied after each release.
					mold.release(player, worn);
					slots.clear();
					continue;
				}
				// A part already claimed by another mold for a different shape ejects this one.
				if (targets.entrySet().stream().anyMatch(e -> active.containsKey(e.getKey())
						&& !active.get(e.getKey()).shape.equals(e.getValue()))) {
					mold.release(player, worn);
					slots.clear();
					continue;
				}
				// The flag is set while the mold has not completed its targets and cleared once it
				// has.
				AbstractMoldItem.binding(worn.stack(), !mold.complete(player, worn.location()));
				targets.forEach((part, target) -> {
					MorphShape shape = shape(target);
					// Unsupported parts, or parts with unmet prerequisites, are not claimed, but
					// the mold stays worn.
					if (shape.supports(player, part) && shape.prerequisite().test(player))
						active.putIfAbsent(part, new Source(mold, worn, target));
				});
			}
		}
		// With nothing claimed and no stored parts, only the clocks need clearing before the sync.
		if (active.isEmpty() && state.partIds().isEmpty()) {
			state.retainClocks(Set.of());
			state.sync(player);
			return;
		}
		LinkedHashSet<class_2960> sites = new LinkedHashSet<>(state.partIds());
		sites.addAll(active.keySet());
		HashSet<class_2960> clocks = new HashSet<>();
		LinkedHashSet<Source> completed = new LinkedHashSet<>();
		for (class_2960 part : sites) {
			Source source = active.get(part);
			if (source != null) {
				int before = state.progress(part, source.shape);
				// A full part skips clocks.add, so retainClocks later drops its clock.
				if (before == BodyMorphState.MAX_PROGRESS)
					continue;
				MorphRate rate = source.item.rate(player, source.worn.location());
				clocks.add(part);
				// The clock is keyed by mold id and training-adjusted rate, so swapping molds
				// restarts the remainder.
				int amount = state.elapsed(part, source.item.moldId(), MorphTraining.rate(rate),
						source.item.clockTicks(player));
				if (amount == 0)
					continue;
				// put clamps the sum: before 23990 plus amount 30 lands at 24000, and the source
				// is queued for completion.
				advance(player, part, source.shape, before + amount);
				if (state.progress(part, source.shape) == BodyMorphState.MAX_PROGRESS)
					completed.add(source);
				continue;
			}
			BodyMorphState.Entry entry = state.entry(part);
			MorphShape shape = entry == null ? null : shape(entry.shape());
			// Growth phase for unclaimed parts: the shape supports the part, its prerequisite
			// holds, it has a positive growth rate, and growth is below the maximum.
			if (shape != null && shape.supports(player, part) && shape.prerequisite().test(player)
					&& shape.growth().units() > 0 && entry.growth() < BodyMorphState.MAX_PROGRESS) {
				clocks.add(part);
				int amount = state.elapsed(part, shape.id(), MorphTraining.rate(shape.growth()),
						MorphTraining.clockTicks(player));
				if (amount > 0)
					state.put(part, shape.id(), entry.progress(), entry.growth() + amount);
				continue;
			}
			// Recovery applies to unclaimed parts that are not full, or whose prerequisite fails;
			// once progress reaches 0, put deletes the entry and its clock.
			if (shape != null && shape.supports(player, part) && shape.recovery().units() != 0
					&& (entry.progress() != BodyMorphState.MAX_PROGRESS
					|| !shape.prerequisite().test(player))) {
				clocks.add(part);
				int amount = state.elapsed(part, shape.id(), shape.recovery());
				if (amount > 0)
					state.put(part, shape.id(), entry.progress() - amount);
			}
		}
		state.retainClocks(clocks);
		// Release is deferred until after the loop and happens only if the mold reports completion
		// across its targets.
		for (Source source : completed)
			if (source.item.complete(player, source.worn.location()))
				source.item.release(player, source.worn);
		state.sync(player);
	}

	private record Source(AbstractMoldItem item, AbstractMoldItem.Worn worn, class_2960 shape) {
	}

	/**
	 * Each crossed milestone whose bit is not yet set is recorded, then announced, so it fires
	 * once per entry until the part is removed; entry is non-null because progress just rose above
	 * zero.
	 */
	private static void announce(class_3222 player, class_2960 part, class_2960 shape,
			int before, int after) {
		BodyMorphState state = BodyMorphState.get(player);
		BodyMorphState.Entry entry = state.entry(part);
		for (MorphProgression.Milestone milestone : shape(shape).progression().milestones()) {
			if (!milestone.crossed(before, after)
					|| (entry.milestones() & milestone.mask()) != 0)
				continue;
			state.milestone(part, milestone.mask());
			class_5250 hint = milestone.shapeArgument()
					? class_2561.method_43469(milestone.messageKey(),
					new Object[]{class_2561.method_43471("shape."
					+ shape.method_12836() + "." + shape.method_12832())})
					: class_2561.method_43471(milestone.messageKey());
			Announce.formChangeIgnoreInt(player, hint);
		}
	}

	/**
	 * Resets the kobold surface and removes each part with a registered shape, syncing and
	 * announcing only when something changed.
	 */
	public static boolean cure(class_3222 player) {
		BodyMorphState state = BodyMorphState.get(player);
		boolean changed = state.koboldSurface(0, 0);
		changed |= state.clearShapes(SHAPES.keySet());
		if (changed) {
			state.sync(player);
			Announce.formChange(player,
					class_2561.method_43471("message.ssc-extras.body_morph.cured"));
		}
		return changed;
	}
}
