/*
 * Builds body morph editor rows for a player and applies edits sent back by row number. Drake rows
 * follow ROWS, with values from BodyMorphGauges and a reason that is empty when the row is
 * editable. Kobold rows come from KoboldParts and KoboldMorph, followed by torso and three
 * settings. Row numbers fall into ranges: 0..9 drake rows, 17..20 kobold build, palette, scales
 * and eyes, and 32..42 kobold parts including torso. apply rebuilds drake rows to check
 * editability before changing state.
 */
package welsario.entities.player.bodymorph;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.entities.kobold.KoboldAppearance;
import welsario.entities.kobold.KoboldMorph;
import welsario.entities.kobold.KoboldParts;
import welsario.entities.player.training.TrainerMorphs;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.items.morph.BodyMorphScroll;
import welsario.items.trainer.QuadrupedalTrainer;

public final class BodyMorphEditor {
	public static final List<String> ROWS = List.of(
			"head", "neck", "arms", "hands", "nails", "pads", "legs", "feet", "tail", "quad");

	/**
	 * With ten ROWS these are 17, 19 and 20, with KOBOLD_PALETTE at 18, all between drake rows
	 * 0..9 and kobold part rows starting at 32.
	 */
	private static final int KOBOLD_BUILD = ROWS.size() + 7;
	private static final int KOBOLD_SCALES = ROWS.size() + 9;
	private static final int KOBOLD_EYES = ROWS.size() + 10;
	private static final int KOBOLD_PARTS = 32;

	public enum Target {
		DRAKE, KOBOLD;
		/**
		 * Maps a kobold list index to its row number, matching the order of rows(player, KOBOLD):
		 * indexes 0..10 (ten ROWS plus torso) become 32..42, and 11, 12, 13 become 17, 19, 20; an
		 * index of 14 or more throws in KOBOLD_SETTINGS.get. Drake indexes pass through.
		 */
		public int wireRow(int local) {
			if (this == DRAKE) return local;
			return local < ROWS.size() + 1
					? KOBOLD_PARTS + local
					: KOBOLD_SETTINGS.get(local - ROWS.size() - 1);
		}
	}

	/**
	 * The order here must match the build, scales, eyes rows appended in rows(player, KOBOLD).
	 */
	private static final List<Integer> KOBOLD_SETTINGS = List.of(
			KOBOLD_BUILD, KOBOLD_SCALES, KOBOLD_EYES);
	public static final int KOBOLD_PALETTE = ROWS.size() + 8;

	public record Row(String id, class_2561 target, int units, int minimum, String reason) {
		/**
		 * Reasons used here are unsupported, conflict and native.
		 */
		public boolean editable() {
			return reason.isEmpty();
		}
	}

	private BodyMorphEditor() {
	}

	/**
	 * arms and hands share ARMS, and legs and feet share LEGS, so saved shapes and fit checks
	 * cover the whole limb; other ids use their binding sites, and an id without a binding throws.
	 */
	private static List<class_2960> owners(String id) {
		return switch (id) {
			case "arms" -> BodyParts.ARMS;
			case "hands" -> BodyParts.ARMS;
			case "legs" -> BodyParts.LEGS;
			case "feet" -> BodyParts.LEGS;
			default -> BodyMorphGauges.BINDINGS.get(id).sites();
		};
	}

	public static List<Row> rows(class_1657 player) {
		var anatomy = BodyAnatomy.resolve(player);
		var result = new ArrayList<Row>();
		for (String id : ROWS) {
			if (id.equals("quad")) {
				// quad locks for native quadrupeds, permanent feralization, soulbinding, or any
				// fit other than SUITABLE; its units are quadProgress times 24000, so 0.5 gives
				// 12000.
				boolean locked = QuadrupedalTrainer.nativeQuadruped(player)
						|| DrakeFeralization.permanent(player)
						|| DrakeSoulbinding.bound(player)
						|| QuadrupedalTrainer.fit(player) != QuadrupedalTrainer.Fit.SUITABLE;
				result.add(new Row(id, class_2561.method_43471("hud.ssc-extras.quad.quad"),
						Math.round(QuadrupedalTrainer.quadProgress(player) * 24000.0F),
						0, locked ? "native" : ""));
				continue;
			}
			var binding = BodyMorphGauges.BINDINGS.get(id);
			var shape = BodyMorphs.shape(binding.shape());
			var targets = BodyMorphs.targets(owners(id), binding.shape());
			// Checked in order: unsupported shape first, then conflict when the targets cannot
			// fit.
			String reason = !shape.supported().test(player) ? "unsupported"
					: !BodyMorphs.canFit(player, targets) ? "conflict" : "";
			// A growth row also locks as native when any site shows an inherited, present part of
			// a different shape, except that pads accept an inherited TrainerMorphs shape.
			if (reason.isEmpty() && binding.growth() && binding.sites().stream().map(anatomy::get)
					.anyMatch(view -> view.present() && view.inherited()
							&& !binding.shape().equals(view.shape())
							&& (!id.equals("pads") || !TrainerMorphs.SHAPE.equals(view.shape()))))
				reason = "native";
			// The label shows the one saved shape across owner sites, the binding shape when none
			// is saved, or a mixed label for two or more distinct shapes.
			var saved = owners(id).stream().map(site -> BodyMorphState.get(player).entry(site))
					.filter(Objects::nonNull).map(BodyMorphState.Entry::shape).distinct().toList();
			var target = saved.size() > 1 ? class_2561.method_43471("gui.ssc-extras.morph.mixed")
					: shapeName(saved.isEmpty() ? binding.shape() : saved.get(0));
			// The gauge fraction is scaled to MAX_PROGRESS and rounded.
			result.add(new Row(id, target,
					(int) Math.round(BodyMorphGauges.progress(binding, anatomy) * BodyMorphState.MAX_PROGRESS),
					0, reason));
		}
		return List.copyOf(result);
	}

	/** Returns the editor rows for the given target. */
	public static List<Row> rows(class_1657 player, Target target) {
		if (target == Target.DRAKE) return rows(player);
		// Without a kobold group there are no kobold rows at all.
		if (KoboldMorph.GROUP == null) return List.of();
		int build = KoboldMorph.build(player);
		boolean supported = KoboldMorph.supported(player);
		var state = BodyMorphState.get(player);
		var result = new ArrayList<Row>();
		for (String id : ROWS) {
			// The quad slot stays as a fixed native row so kobold indexes line up with ROWS.
			if (id.equals("quad")) {
				result.add(new Row(id, class_2561.method_43471("hud.ssc-extras.quad.biped"), 0, 0,
						"native"));
				continue;
			}
			result.add(koboldPart(player, state, id, supported));
		}
		// torso sits at index ROWS.size(), the index apply maps back to torso.
		result.add(koboldPart(player, state, "torso", supported));
		result.add(new Row("kobold_build", class_2561.method_43471(
				"gui.ssc-extras.morph.kobold_build." + KoboldMorph.nearest(build)), build, 0,
				supported ? "" : "unsupported"));
		result.add(new Row("scales", class_2561.method_43471("gui.ssc-extras.morph.kobold_part.scales"),
				state.koboldScales(), 0, supported ? "" : "unsupported"));
		result.add(new Row("eyes", class_2561.method_43471("gui.ssc-extras.morph.kobold_part.eyes"),
				state.koboldEyes(), 0, supported ? "" : "unsupported"));
		return List.copyOf(result);
	}

	private static Row koboldPart(class_1657 player, BodyMorphState state, String id, boolean supported) {
		var sites = KoboldParts.targets(id);
		// Units are the rounded mean over sites, 0 when there are none; 100 and 201 average 150.5
		// and round to 151.
		int units = (int) Math.round(sites.keySet().stream()
				.mapToInt(site -> KoboldMorph.units(state, site))
				.average().orElse(0));
		var reason = !supported ? "unsupported"
				: BodyMorphs.canFit(player, sites) ? "" : "conflict";
		return new Row(id, class_2561.method_43471("gui.ssc-extras.morph.kobold_part." + id),
				units, 0, reason);
	}

	private static class_2561 shapeName(class_2960 shape) {
		// The key is shape, then method_12836 and method_12832 of the id, joined by dots.
		return class_2561.method_43471("shape." + shape.method_12836() + "." + shape.method_12832());
	}

	public static boolean apply(class_3222 actor, class_3222 target, int row, int units) {
		// Negative rows, units outside 0..MAX_PROGRESS and targets the scroll cannot reach are
		// refused before any branch runs.
		if (!BodyMorphScroll.canTarget(actor, target) || row < 0
				|| units < 0 || units > BodyMorphState.MAX_PROGRESS) return false;
		// Setting rows need kobold support; scales and eyes are written together, keeping the
		// other's current value.
		if (KOBOLD_SETTINGS.contains(row) || row == KOBOLD_PALETTE) {
			if (!KoboldMorph.supported(target)) return false;
			var state = BodyMorphState.get(target);
			if (row == KOBOLD_BUILD) state.koboldBuild(units);
			else if (row == KOBOLD_SCALES) state.koboldSurface(units, state.koboldEyes());
			else if (row == KOBOLD_EYES) state.koboldSurface(state.koboldScales(), units);
			else {
				if (units > KoboldAppearance.count()) return false;
				state.koboldPalette(units);
			}
			state.sync(target);
			return true;
		}
		// Rows 32..42 map back to ROWS by offset, with 42 meaning torso, and go to
		// KoboldMorph.edit without a reason check here.
		if (row >= KOBOLD_PARTS && row <= KOBOLD_PARTS + ROWS.size()) {
			int index = row - KOBOLD_PARTS;
			return KoboldMorph.edit(target,
					index == ROWS.size() ? "torso" : ROWS.get(index), units);
		}
		// Other numbers outside 0..9, such as 11..16 or 21..31, are refused.
		if (row >= ROWS.size()) return false;
		// Rows are rebuilt for the target so the reason reflects its current anatomy; minimum is
		// always 0, so only reason can block here.
		var current = rows(target).get(row);
		if (!current.editable() || units < current.minimum()) return false;
		var id = current.id();
		if (id.equals("quad")) {
			// quad passes 3 to setProgress, while limb rows pass 1 for arms and hands and 2 for
			// legs and feet.
			PawPads.preserveSize(target, BodyParts.PAWS);
			QuadrupedalTrainer.setProgress(target, 3, units, false);
		} else if (Set.of("arms", "hands", "legs", "feet").contains(id)) {
			PawPads.preserveSize(target, id.equals("arms") || id.equals("hands")
					? BodyParts.HANDS : BodyParts.FEET);
			QuadrupedalTrainer.setProgress(target,
					id.equals("arms") || id.equals("hands") ? 1 : 2, units, true);
		} else {
			var binding = BodyMorphGauges.BINDINGS.get(id);
			// Pads grow independently, other growth rows set full progress with units as growth
			// (zero progress at zero units), and shape-only rows advance each site.
			if (id.equals("pads"))
				BodyMorphs.independentGrowth(target,
						BodyMorphs.targets(binding.sites(), binding.shape()), units);
			else if (binding.growth())
				BodyMorphs.set(target, BodyMorphs.targets(binding.sites(), binding.shape()),
						units == 0 ? 0 : BodyMorphState.MAX_PROGRESS, units);
			else
				for (var part : binding.sites()) BodyMorphs.advance(target, part, binding.shape(), units);
			// State is synced explicitly only in this branch.
			BodyMorphState.get(target).sync(target);
		}
		return true;
	}
}
