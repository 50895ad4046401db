package welsario.entities.player.bodymorph;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.WelsaRioGameRules;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.drakes.StableDrakeEntity;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.entities.player.training.TrainerMorphs;

/**
 * Owns the three-toed pad shape, its growth, and its gameplay consequences.
 *
 * <p>Growth is blocked by pads of any other shape, leaving native and mold states untouched.</p>
 */
public final class PawPads {
	public static final class_2960 SHAPE = BodyParts.id("three_toed_pads");
	public static final AnatomyGrowthEffect GROWING =
		new AnatomyGrowthEffect(0xD6A1AE, PawPads::growthTargets);
	private PawPads() {}

	/** Registers the pad shape, which has no shape-rate progression, and its growth effect. */
	public static void register() {
		// The shape never advances by rate (NONE, and the predicate always answers false). It
		// grows only through GROWING.
		BodyMorphs.registerShape(new MorphShape(SHAPE, Set.copyOf(BodyParts.PADS),
			PawPads::supportsGrowth, MorphRate.NONE, player -> false));
		class_2378.method_10230(class_7923.field_41174, BodyParts.id("growing_pads"), GROWING);
	}

	public static boolean supportsGrowth(class_1657 player) {
		return FormUtils.getPlayerForm(player).getBodyType() == PlayerFormBodyType.NORMAL
			|| WelsaRioGameRules.pawpadGrowthWhitelisted(player);
	}

	/** Returns present pads in canonical body-plan order. */
	public static List<class_2960> present(class_1657 player) {
		Map<class_2960, BodyAnatomy.View> resolved = BodyAnatomy.resolve(player);
		// Every pad site is expected to have a resolved view.
		return BodyParts.PADS.stream().filter(site -> resolved.get(site).present()).toList();
	}

	public static float growth(class_1657 player, class_2960 site) {
		BodyAnatomy.View view = BodyAnatomy.part(player, site);
		return view == null ? 0F : view.growth();
	}

	/** Returns the pad growth of both feet, averaged. */
	public static float footGrowth(class_1657 player) {
		// Players for whom method_7325 holds get no pad benefit.
		if (player.method_7325()) return 0F;
		Map<class_2960, BodyAnatomy.View> resolved = BodyAnatomy.resolve(player);
		float total = 0F;
		// Only pads of this shape or the trainer shape count. The total is always halved, so one
		// fully grown foot alone yields 0.5.
		for (class_2960 foot : BodyParts.FEET) {
			BodyAnatomy.View pad = resolved.get(BodyParts.pads(foot));
			if (pad.present() && (SHAPE.equals(pad.shape())
				|| TrainerMorphs.SHAPE.equals(pad.shape()))) total += pad.growth();
		}
		return total / 2F;
	}

	/** Fall reduction scales with pad growth, up to one half. */
	public static float fallReduction(class_1657 player) {
		// Two fully grown feet give 0.5. One fully grown foot gives 0.25.
		return .5F * footGrowth(player);
	}

	/** Knockback reduction scales with pad growth, up to one quarter. */
	public static float knockbackReduction(class_1657 player) {
		return .25F * footGrowth(player);
	}

	/** Identifies the entities that may walk over farmland without trampling it. */
	public static boolean protectsFarmland(class_1297 entity) {
		return entity instanceof StableDrakeEntity || entity instanceof DrakeWorkerEntity
			|| entity instanceof class_1657 player && (EarthenDrake.traitStage(player) >= 0
			|| MoldedDrake.active(player));
	}

	/** Occasionally random-ticks the plant above farmland that a fully earthen player stands on. */
	public static void till(class_3222 player, class_2338 farmland) {
		class_3218 world = player.method_51469();
		// Tilling also requires trait stage exactly 3 or a complete mold. Either one suffices.
		if (!player.method_24828() || player.method_7325() || player.method_5765()
			|| player.method_31549().field_7479 || !(world.method_8320(farmland).method_26204() instanceof class_2344)
			|| EarthenDrake.traitStage(player) != 3 && !MoldedDrake.complete(player)) return;
		class_2338 planted = farmland.method_10084();
		class_2680 state = world.method_8320(planted);
		// There is a one-in-five chance per call, and only when the block above meets both checks.
		if (state.method_26204() instanceof class_2261 && state.method_26229()
			&& world.field_9229.method_43048(5) == 0) state.method_26199(world, planted, world.field_9229);
	}

	public static boolean grow(class_1657 player) {
		return GROWING.start(player);
	}

	/**
	 * Adds retained pad growth to mold growth, capped at full growth; independently grown pads keep
	 * their retained growth alone.
	 */
	public static int moldGrowth(class_1657 player, class_2960 pad, int moldGrowth) {
		// This expects the player to already have a morph state.
		BodyMorphState.Entry entry = BodyMorphState.get(player).entry(pad);
		// Retained growth counts only for pads of this shape while growth is supported. At 60%
		// retained plus 60% mold, the result is capped at MAX_PROGRESS.
		int existing = supportsGrowth(player) && entry != null && entry.shape().equals(SHAPE)
			? entry.growth() : 0;
		// Independently grown pads ignore mold growth entirely.
		if (supportsGrowth(player) && entry != null && entry.shape().equals(SHAPE)
			&& entry.independentGrowth()) return existing;
		return Math.min(BodyMorphState.MAX_PROGRESS, moldGrowth + existing);
	}

	/** Stores the current pad growth of each given paw as independent growth. */
	public static void preserveSize(class_1657 player, Collection<class_2960> sites) {
		if (player.method_37908().field_9236 || !supportsGrowth(player)) return;
		Map<class_2960, BodyAnatomy.View> resolved = BodyAnatomy.resolve(player);
		for (class_2960 site : sites) {
			class_2960 pad = BodyParts.pads(site);
			BodyAnatomy.View view = resolved.get(pad);
			// Pads present with a foreign shape are skipped. Absent pads are still recorded, with
			// growth rounded from 0..1 onto 0..MAX_PROGRESS.
			if (view.present() && !SHAPE.equals(view.shape())
				&& !TrainerMorphs.SHAPE.equals(view.shape())) continue;
			BodyMorphs.independentGrowth(player, Map.of(pad, SHAPE),
				Math.round(view.growth() * BodyMorphState.MAX_PROGRESS));
		}
	}

	/** Converts fully grown paw residue after conditions permit the final pad shape. */
	public static void retainCompleted(class_1657 player) {
		if (player.method_37908().field_9236 || !supportsGrowth(player)) return;
		BodyMorphState current = BodyMorphState.get(player);
		// This exits early when no stored pad of this shape is incomplete, which avoids resolving
		// anatomy.
		if (BodyParts.PADS.stream().noneMatch(site -> {
			BodyMorphState.Entry entry = current.entry(site);
			return entry != null && entry.shape().equals(SHAPE) && entry.growth() < BodyMorphState.MAX_PROGRESS;
		})) return;
		Map<class_2960, BodyAnatomy.View> resolved = BodyAnatomy.resolve(player);
		for (class_2960 site : BodyParts.PADS) {
			BodyMorphState.Entry entry = current.entry(site);
			BodyAnatomy.View view = resolved.get(site);
			// A pad upgrades only when its stored entry is incomplete and its resolved view shows
			// the trainer shape at exactly full growth.
			if (entry != null && entry.shape().equals(SHAPE) && entry.growth() < BodyMorphState.MAX_PROGRESS
				&& TrainerMorphs.SHAPE.equals(view.shape()) && view.growth() == 1F) {
				BodyMorphs.set(player, Map.of(site, SHAPE), BodyMorphState.MAX_PROGRESS);
			}
		}
	}

	/** Grows every pad that has not already reached complete growth. */
	private static Map<class_2960, class_2960> growthTargets(class_1657 player) {
		if (!supportsGrowth(player)) return Map.of();
		Map<class_2960, BodyAnatomy.View> resolved = BodyAnatomy.resolve(player);
		// A single present pad of any other shape blocks growth on every pad.
		if (BodyParts.PADS.stream().map(resolved::get).anyMatch(view -> view.present()
			&& !SHAPE.equals(view.shape()) && !TrainerMorphs.SHAPE.equals(view.shape()))) {
			return Map.of();
		}
		LinkedHashMap<class_2960, class_2960> grown = new LinkedHashMap<>();
		for (class_2960 site : BodyParts.PADS) {
			// Pads already at full growth are left out. The map is empty when all pads are
			// complete.
			if (resolved.get(site).growth() < 1F) grown.put(site, SHAPE);
		}
		return grown;
	}
}
