/*
 * Holds one player's body-morph data: per-part entries with shape, progress, growth and milestone
 * bits, per-part appearance overrides, per-part tick clocks, and a few kobold integers. Each
 * mutator sets a dirty flag only when a value actually changes, and sync turns that flag into one
 * owner snapshot plus a listener call on the server. snapshot and readSnapshot are the two halves
 * of persistence, and copyFrom chains them to carry state into a new player object. The entries
 * view is cached, and every path that changes the parts map must drop that cache.
 */
package welsario.entities.player.bodymorph;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2940;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

import welsario.entities.kobold.KoboldAppearance;
import welsario.entities.kobold.KoboldParts;

public final class BodyMorphState {
	/**
	 * Implemented by the player object itself; get casts the player to this interface, so any
	 * player passed in must implement it.
	 */
	public interface Owner {
		BodyMorphState welsaRio$bodyMorph();

		void welsaRio$bodyMorphSnapshot(class_2487 value);

		void welsaRio$refreshMorphDimensions(class_2940<?> key);
	}

	/**
	 * milestones is a bitmask of milestones already announced for the part; the four-argument form
	 * sets independentGrowth to false.
	 */
	public record Entry(class_2960 shape, int progress, int growth, int milestones, boolean independentGrowth) {
		public Entry(class_2960 shape, int progress, int growth, int milestones) {
			this(shape, progress, growth, milestones, false);
		}
	}

	/**
	 * dye keeps only its low 24 bits, so 0xFF112233 and 0x112233 compare equal; NATURAL, with both
	 * fields null, means no override and is never stored in the map.
	 */
	public record Appearance(Integer dye, class_2960 texture) {
		public Appearance {
			if (dye != null)
				dye = dye & 0xFFFFFF;
		}

		public static final Appearance NATURAL = new Appearance(null, null);
	}

	/**
	 * Remainder ticks for one part, tagged with the source and rate that produced them so elapsed
	 * can discard them when either changes.
	 */
	private record Clock(class_2960 source, MorphRate rate, int ticks) {
	}

	public static final String SAVE_KEY = "WelsaRioBodyMorph";
	/**
	 * Upper bound for progress, growth and the clamped kobold values; tick treats a part at this
	 * value as fully morphed and stops feeding it from a mold.
	 */
	public static final int MAX_PROGRESS = 24_000;
	private final Map<class_2960, Entry> parts = new LinkedHashMap<>();
	private final Map<class_2960, Appearance> appearances = new LinkedHashMap<>();
	private final Map<class_2960, Clock> clocks = new HashMap<>();
	private boolean dirty;
	/**
	 * Cached immutable copy returned by entries; each change to parts must null it, or readers
	 * keep seeing the old map.
	 */
	private Map<class_2960, Entry> partSnapshot;
	/**
	 * Default is half of MAX_PROGRESS; snapshot omits the key at this value and readSnapshot
	 * restores it when the key is absent.
	 */
	private int koboldBuild = 12_000;
	private int koboldPalette;
	private int koboldScales;
	private int koboldEyes;
	private int koboldInherited;

	public int koboldScales() {
		return koboldScales;
	}

	public int koboldEyes() {
		return koboldEyes;
	}

	/**
	 * Both inputs are clamped before comparing, so an out-of-range value that clamps to the
	 * current one counts as no change; the boolean result lets cure decide whether to sync.
	 */
	public boolean koboldSurface(int scales, int eyes) {
		scales = class_3532.method_15340(scales, 0, MAX_PROGRESS);
		eyes = class_3532.method_15340(eyes, 0, MAX_PROGRESS);
		if (scales == koboldScales && eyes == koboldEyes)
			return false;
		koboldScales = scales;
		koboldEyes = eyes;
		dirty = true;
		return true;
	}

	public int koboldInherited() {
		return koboldInherited;
	}

	/**
	 * Stored as given; readSnapshot clamps it into 0..MAX_PROGRESS on load.
	 */
	public void koboldInherited(int units) {
		if (units != koboldInherited) {
			koboldInherited = units;
			dirty = true;
		}
	}

	public int koboldPalette() {
		return koboldPalette;
	}

	/**
	 * Stored as given; readSnapshot keeps only 1..KoboldAppearance.count() and otherwise loads 0.
	 */
	public void koboldPalette(int choice) {
		if (koboldPalette != choice) {
			koboldPalette = choice;
			dirty = true;
		}
	}

	public int koboldBuild() {
		return koboldBuild;
	}

	public void koboldBuild(int units) {
		int next = class_3532.method_15340(units, 0, MAX_PROGRESS);
		if (next != koboldBuild) {
			koboldBuild = next;
			dirty = true;
		}
	}

	// Game tick of the last morph update, so the update runs at most once per tick.
	int lastTick = Integer.MIN_VALUE;

	public static BodyMorphState get(class_1657 player) {
		return ((Owner) player).welsaRio$bodyMorph();
	}

	public Entry entry(class_2960 part) {
		return parts.get(part);
	}

	/**
	 * Map.copyOf does not keep the LinkedHashMap's insertion order, so callers needing that order
	 * use partIds instead.
	 */
	public Map<class_2960, Entry> entries() {
		if (partSnapshot == null)
			partSnapshot = Map.copyOf(parts);
		return partSnapshot;
	}

	/**
	 * Live key view; tick copies it into its own set before looping, because put can remove keys
	 * during the loop.
	 */
	Set<class_2960> partIds() {
		return parts.keySet();
	}

	public Appearance appearance(class_2960 part) {
		return appearances.getOrDefault(part, Appearance.NATURAL);
	}

	public Map<class_2960, Appearance> appearances() {
		return Map.copyOf(appearances);
	}

	/**
	 * Returns false when the value already matches; setting NATURAL removes the override instead
	 * of storing it.
	 */
	public boolean appearance(class_2960 part, Appearance value) {
		if (appearance(part).equals(value))
			return false;
		if (value.equals(Appearance.NATURAL))
			appearances.remove(part);
		else
			appearances.put(part, value);
		dirty = true;
		return true;
	}

	/**
	 * Returns zero both for an empty part and for one holding another shape.
	 */
	public int progress(class_2960 part, class_2960 shape) {
		Entry entry = entry(part);
		return entry != null && entry.shape.equals(shape) ? entry.progress : 0;
	}

	/**
	 * A part can take a shape only when it is empty or already holds that same shape, so changing
	 * shape requires clearing the part first.
	 */
	public boolean accepts(class_2960 part, class_2960 shape) {
		Entry entry = entry(part);
		return entry == null || entry.shape.equals(shape);
	}

	boolean put(class_2960 part, class_2960 shape, int progress) {
		return put(part, shape, progress, progress);
	}

	/**
	 * Carries over the existing independentGrowth flag, so ordinary progress updates keep a part
	 * set through independentGrowth.
	 */
	boolean put(class_2960 part, class_2960 shape, int progress, int growth) {
		Entry before = entry(part);
		return put(part, shape, progress, growth, before != null && before.independentGrowth);
	}

	/**
	 * Rejects a different shape, clamps progress and growth, and keeps existing milestone bits.
	 * Progress that clamps to 0 deletes the entry and its clock; for example, -5 on a held part
	 * removes it. Returns true whenever the shape is accepted, even if nothing changed.
	 */
	boolean put(class_2960 part, class_2960 shape, int progress, int growth, boolean independentGrowth) {
		if (!accepts(part, shape))
			return false;
		int amount = class_3532.method_15340(progress, 0, MAX_PROGRESS);
		Entry before = entry(part);
		if (amount == 0) {
			if (parts.remove(part) != null) {
				partSnapshot = null;
				dirty = true;
				clocks.remove(part);
			}
		} else {
			Entry next = new Entry(shape, amount, class_3532.method_15340(growth, 0, MAX_PROGRESS),
					before == null ? 0 : before.milestones, independentGrowth);
			// Records compare by value, so writing an identical entry leaves dirty untouched.
			if (!next.equals(before)) {
				parts.put(part, next);
				partSnapshot = null;
				dirty = true;
			}
		}
		return true;
	}

	/**
	 * ORs bits into the mask: mask 0b01 with bits 0b01 is a no-op, while bits 0b10 gives 0b11 and
	 * marks dirty. Parts without an entry are ignored.
	 */
	void milestone(class_2960 part, int bits) {
		Entry entry = parts.get(part);
		if (entry == null || (entry.milestones | bits) == entry.milestones)
			return;
		parts.put(part, new Entry(entry.shape, entry.progress, entry.growth,
				entry.milestones | bits, entry.independentGrowth));
		partSnapshot = null;
		dirty = true;
	}

	public void clear(class_2960 shape) {
		boolean removed = clearShapes(Collections.singleton(shape));
		// If any kobold-shaped part was removed, clearShapes already reset koboldInherited; this
		// covers the case where no part held that shape.
		if (!removed && KoboldParts.SHAPE.equals(shape))
			koboldInherited(0);
	}

	/**
	 * Removes each part whose shape is in the set, together with its clock and appearance
	 * override; the kobold reset runs inside the removal predicate.
	 */
	boolean clearShapes(Set<class_2960> shapes) {
		boolean changed = parts.entrySet().removeIf(entry -> {
			class_2960 shape = entry.getValue().shape;
			if (!shapes.contains(shape))
				return false;
			if (KoboldParts.SHAPE.equals(shape))
				koboldInherited(0);
			clocks.remove(entry.getKey());
			appearances.remove(entry.getKey());
			return true;
		});
		if (changed) {
			partSnapshot = null;
			dirty = true;
		}
		return changed;
	}

	int elapsed(class_2960 part, class_2960 source, MorphRate rate) {
		return elapsed(part, source, rate, 1);
	}

	// Leftover ticks carry over only while the source and rate stay the same.
	int elapsed(class_2960 part, class_2960 source, MorphRate rate, int elapsedTicks) {
		// Adds elapsedTicks to the carried remainder, stores the new remainder modulo the
		// interval, and returns whole intervals times units. Example: interval 20, units 3,
		// carried 15 and elapsedTicks 12 give 27 ticks, store 7 and return 3.
		Clock previous = clocks.get(part);
		int ticks = (previous != null && previous.source.equals(source) && previous.rate.equals(rate) ? previous.ticks : 0) + elapsedTicks;
		clocks.put(part, new Clock(source, rate, ticks % rate.interval()));
		return ticks / rate.interval() * rate.units();
	}

	void resetClock(class_2960 part) {
		clocks.remove(part);
	}

	/**
	 * Parts left out of active lose their remainder, so they start counting from zero if they tick
	 * again.
	 */
	void retainClocks(Set<class_2960> active) {
		clocks.keySet().retainAll(active);
	}

	public void write(class_2487 root) {
		root.method_10566(SAVE_KEY, snapshot());
	}

	/**
	 * Kobold values are written only when they differ from their defaults; parts and appearances
	 * are each sorted by identifier, so equal state yields the same list order.
	 */
	public class_2487 snapshot() {
		class_2487 result = new class_2487();
		result.method_10569("Version", 5);
		if (koboldInherited != 0)
			result.method_10569("KoboldInherited", koboldInherited);
		if (koboldBuild != 12_000)
			result.method_10569("KoboldBuild", koboldBuild);
		if (koboldPalette != 0)
			result.method_10569("KoboldPalette", koboldPalette);
		if (koboldScales != 0)
			result.method_10569("KoboldScales", koboldScales);
		if (koboldEyes != 0)
			result.method_10569("KoboldEyes", koboldEyes);
		class_2499 list = new class_2499();
		parts.entrySet().stream().sorted(Map.Entry.comparingByKey())
				.forEach(entry -> {
					class_2487 value = new class_2487();
					value.method_10582("Part", entry.getKey().toString());
					value.method_10582("Shape", entry.getValue().shape.toString());
					value.method_10569("Progress", entry.getValue().progress);
					value.method_10569("Milestones", entry.getValue().milestones);
					value.method_10569("Growth", entry.getValue().growth);
					if (entry.getValue().independentGrowth)
						value.method_10556("IndependentGrowth", true);
					list.add(value);
				});
		result.method_10566("Parts", list);
		class_2499 surfaces = new class_2499();
		appearances.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
			class_2487 value = new class_2487();
			value.method_10582("Part", entry.getKey().toString());
			if (entry.getValue().dye != null)
				value.method_10569("Dye", entry.getValue().dye);
			if (entry.getValue().texture != null)
				value.method_10582("Texture", entry.getValue().texture.toString());
			surfaces.add(value);
		});
		result.method_10566("Appearance", surfaces);
		return result;
	}

	public void read(class_2487 root) {
		readSnapshot(root.method_10562(SAVE_KEY));
	}

	/**
	 * Replaces all state rather than merging. Missing integers read as 0, entries with unparsable
	 * identifiers or zero progress are skipped, and a missing Growth falls back to progress.
	 */
	public void readSnapshot(class_2487 snapshot) {
		koboldBuild = snapshot.method_10573("KoboldBuild", 99)
				? class_3532.method_15340(snapshot.method_10550("KoboldBuild"), 0, MAX_PROGRESS)
				: 12_000;
		koboldInherited = class_3532.method_15340(snapshot.method_10550("KoboldInherited"), 0, MAX_PROGRESS);
		int choice = snapshot.method_10550("KoboldPalette");
		koboldPalette = choice > 0 && choice <= KoboldAppearance.count() ? choice : 0;
		partSnapshot = null;
		parts.clear();
		appearances.clear();
		clocks.clear();
		// Resetting lastTick lets the next tick run even within the same game tick.
		lastTick = Integer.MIN_VALUE;
		class_2499 list = snapshot.method_10554("Parts", 10);
		for (int i = 0; i < list.size(); i++) {
			class_2487 value = list.method_10602(i);
			class_2960 part = class_2960.method_12829(value.method_10558("Part"));
			class_2960 shape = class_2960.method_12829(value.method_10558("Shape"));
			int progress = class_3532.method_15340(value.method_10550("Progress"), 0, MAX_PROGRESS);
			if (part != null && shape != null && progress > 0)
				parts.put(part, new Entry(shape, progress, value.method_10545("Growth")
						? class_3532.method_15340(value.method_10550("Growth"), 0, MAX_PROGRESS) : progress,
						value.method_10550("Milestones"), value.method_10577("IndependentGrowth")));
		}
		koboldScales = class_3532.method_15340(snapshot.method_10550("KoboldScales"), 0, MAX_PROGRESS);
		koboldEyes = class_3532.method_15340(snapshot.method_10550("KoboldEyes"), 0, MAX_PROGRESS);
		class_2499 surfaces = snapshot.method_10554("Appearance", 10);
		for (int i = 0; i < surfaces.size(); i++) {
			class_2487 value = surfaces.method_10602(i);
			class_2960 part = class_2960.method_12829(value.method_10558("Part"));
			Appearance appearance = new Appearance(value.method_10573("Dye", 99) ? Integer.valueOf(value.method_10550("Dye")) : null,
					value.method_10545("Texture") ? class_2960.method_12829(value.method_10558("Texture")) : null);
			// A record with neither dye nor texture equals NATURAL and is not stored.
			if (part != null && !appearance.equals(Appearance.NATURAL))
				appearances.put(part, appearance);
		}
		// Set unconditionally, so the next sync publishes whatever was loaded.
		dirty = true;
	}

	/**
	 * Copying through a snapshot means the new state shares no maps with the old one. When not
	 * alive, parts whose shape's retainOnDeath rejects the player are dropped; overrides are then
	 * removed only for registered body parts that lost their entry.
	 */
	public void copyFrom(BodyMorphState old, class_1657 player, boolean alive) {
		readSnapshot(old.snapshot());
		if (!alive)
			parts.entrySet().removeIf(entry -> {
				MorphShape shape = BodyMorphs.shape(entry.getValue().shape);
				return shape != null && !shape.retainOnDeath().test(player);
			});
		// removeIf bypasses put, so the cache has to be dropped here by hand.
		partSnapshot = null;
		if (!alive)
			appearances.keySet().removeIf(part -> BodyParts.get(part) != null && !parts.containsKey(part));
	}

	/**
	 * Runs only on the server and only when dirty: it hands the snapshot to the owner, clears the
	 * flag, then notifies BodyMorphs listeners.
	 */
	public void sync(class_1657 player) {
		if (!player.method_37908().field_9236 && dirty) {
			((Owner) player).welsaRio$bodyMorphSnapshot(snapshot());
			dirty = false;
			BodyMorphs.changed(player);
		}
	}
}
