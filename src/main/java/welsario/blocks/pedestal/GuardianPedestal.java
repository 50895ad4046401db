/*
 * Builds a four-block 2x2 pedestal whose shared layout work (placement, part lookup, intact
 * checks, center and removal) is handed to a PlatformFootprint keyed on PART, with a
 * GuardianOffering block entity only in part 0. Static helpers take a corner position and answer
 * whether the pedestal is whole, free for a given occupant and event, or bound to another player's
 * village, and which pedestal a body stands on. Player use goes to the offering, to village
 * binding or to sleep. Breaking any part removes the rest and reports the corner to
 * GuardianVillages.
 */
package welsario.blocks.pedestal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

import welsario.blocks.PlatformFootprint;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.GuardianSleep;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.EventAssignments;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.guardian.GuardianSpawnEgg;
import welsario.structures.guardian.GuardianPedestalPiece;

public final class GuardianPedestal extends class_2237 {
	/**
	 * Indexes the block within the 2x2 footprint, 0 through 3; the same value picks the shape from
	 * SHAPES and decides whether a block entity is created.
	 */
	public static final class_2758 PART = class_2758.method_11867("part", 0, 3);
	/**
	 * When true, the outline shape gains a box above the top face; toggling it keeps the same
	 * block, so the removal logic below ignores the change.
	 */
	public static final class_2746 OFFERING = class_2746.method_11825("offering");
	/**
	 * Two by two blocks with a top height of 0.75; beneath() tests feet against that same 0.75
	 * above the corner.
	 */
	private static final PlatformFootprint FOOTPRINT = new PlatformFootprint(2, 2, 0.75, PART, null);

	public static final GuardianPedestal BLOCK = new GuardianPedestal();
	public static final class_1747 ITEM = new class_1747(BLOCK, new class_1792.class_1793());

	private GuardianPedestal() {
		super(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9629(3.5f, 9.0f).method_29292().method_9626(class_2498.field_11544).method_22488());
		// Every default state is part 0 with no offering; the other part values are set when the
		// footprint is completed after placement.
		method_9590(this.method_9595().method_11664().method_11657(PART, 0).method_11657(OFFERING, false));
	}

	/**
	 * Registers block and item under the same id, then the offering block entity and the structure
	 * piece.
	 */
	public static void register() {
		class_2378.method_10230(class_7923.field_41175, RuneboundGuardian.id("gargoyle_pedestal"), BLOCK);
		class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("gargoyle_pedestal"), ITEM);
		GuardianOffering.register();
		GuardianPedestalPiece.register();
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(PART, OFFERING);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		// Only part 0 gets a GuardianOffering, so lookups elsewhere in this class go through the
		// corner position.
		return state.method_11654(PART) == 0 ? new GuardianOffering(pos, state) : null;
	}

	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		// Ticking runs on the server only; the client gets no ticker.
		if (world.field_9236) return null;
		return method_31618(type, GuardianOffering.TYPE, (w, p, s, e) -> GuardianOffering.tick(w, p, s, e));
	}

	@Override
	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// The extra box spans 2 to 14 pixels across and 12 to 18 up, so it rises two pixels above
		// the block's own top face.
		if (state.method_11654(OFFERING)) return class_259.method_1084(SHAPES[state.method_11654(PART)], method_9541(2.0, 12.0, 2.0, 14.0, 18.0, 14.0));
		return SHAPES[state.method_11654(PART)];
	}

	@Override
	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		// This shape ignores OFFERING and always uses the part's base shape.
		return SHAPES[state.method_11654(PART)];
	}

	@Override
	public boolean method_9516(class_2680 state, class_1922 world, class_2338 pos, class_10 type) {
		// Answers false for every navigation type.
		return false;
	}

	/**
	 * Maps any part position to its pedestal's corner using the part index held in the state.
	 */
	public static class_2338 corner(class_2338 pos, class_2680 state) {
		return FOOTPRINT.corner(pos, state);
	}

	/**
	 * Uses the default state, so the resolved position does not depend on OFFERING.
	 */
	public static class_2338 part(class_2338 corner, int part) {
		return FOOTPRINT.part(corner, BLOCK.method_9564(), part);
	}

	/** True when every part of the pedestal at this corner is still in place. */
	public static boolean intact(class_1937 world, class_2338 corner) {
		return FOOTPRINT.intact(world, corner, BLOCK.method_9564());
	}

	public static class_243 position(class_2338 corner) {
		return FOOTPRINT.center(corner, BLOCK.method_9564());
	}

	/** Stable reservation id derived from the pedestal's world and position. */
	public static UUID reservation(class_3218 world, class_2338 pos) {
		// A name-based UUID from the dimension id and the packed block position, so the same
		// pedestal gives the same id on every call and across restarts, while equal coordinates in
		// another dimension give a different one.
		return UUID.nameUUIDFromBytes((
				"guardian-pedestal:" + world.method_27983().method_29177() + ":" + pos.method_10063()
		).getBytes(StandardCharsets.UTF_8));
	}

	/** True when a village of another player is bound to this pedestal. */
	public static boolean claimedByOther(class_3218 world, class_2338 pos, class_1657 occupant) {
		// With a null occupant any binding to this world and position counts; otherwise only
		// bindings keyed by a different player UUID.
		return GuardianWorldState.get(world.method_8503()).villages.entrySet().stream().anyMatch(entry ->
				(occupant == null || !entry.getKey().equals(occupant.method_5667())) && entry.getValue().world.equals(world.method_27983()) && entry.getValue().pedestal.equals(pos)
		);
	}

	/** A pedestal is free if it has no resident, is not reserved or claimed by others, and no other living body occupies the slab. */
	public static boolean vacant(class_3218 world, class_2338 pos, class_1657 occupant, NpcEvent event) {
		// Rejects unloaded positions, broken pedestals, positions without an offering entity (so
		// pos must be the corner) and offerings that already have a resident.
		if (!world.method_22340(pos) || !intact(world, pos) || !(world.method_8321(pos) instanceof GuardianOffering offering) || offering.hasResident()) return false;
		// An offering with a target stays free only for that exact player; a null occupant never
		// matches a set target.
		if (offering.target != null && (occupant == null || !offering.target.equals(occupant.method_5667()))) return false;
		EventAssignments assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
		NpcEvent owner = assignments.owner(reservation(world, pos));
		// A reservation held by a different event blocks; one held by the same event, or none,
		// passes.
		if (owner != null && owner != event) return false;
		if (claimedByOther(world, pos, occupant)) return false;
		class_243 center = position(pos);
		// Box 1.6 blocks wide and 3 tall, centered on the pedestal and starting at its center
		// height.
		class_238 slab = new class_238(center.field_1352 - 0.8, center.field_1351, center.field_1350 - 0.8,
				center.field_1352 + 0.8, center.field_1351 + 3.0, center.field_1350 + 0.8);
		// Any living, non-spectator body in the box other than the occupant makes the pedestal
		// taken, unless that body is assigned to the same event; with a null event every such body
		// counts.
		return world.method_8390(class_1309.class, slab, body -> body != occupant && body.method_5805() && !body.method_7325()
				&& (event == null || assignments.owner(body.method_5667()) != event)).isEmpty();
	}

	/** Offerings within the radius, looking only at chunks that are already loaded. */
	public static List<class_2338> nearby(class_3218 world, class_2338 center, int radius) {
		List<class_2338> offerings = new ArrayList<>();
		// Shifting by 4 turns block coordinates into chunk coordinates; for center x 100 and
		// radius 20 this scans chunk columns 5 through 7 (80 >> 4 to 120 >> 4), and likewise for
		// z.
		for (int chunkX = (center.method_10263() - radius) >> 4; chunkX <= (center.method_10263() + radius) >> 4; chunkX++)
			for (int chunkZ = (center.method_10260() - radius) >> 4; chunkZ <= (center.method_10260() + radius) >> 4; chunkZ++) {
				// A null chunk is not loaded and is skipped rather than loaded.
				class_2818 chunk = world.method_14178().method_21730(chunkX, chunkZ);
				if (chunk == null) continue;
				// Keeps only offering block entities within the radius, so every result is a
				// corner position.
				for (Map.Entry<class_2338, class_2586> entity : chunk.method_12214().entrySet()) if (entity.getValue() instanceof GuardianOffering && entity.getKey().method_19771(center, radius)) offerings.add(entity.getKey());
			}
		return offerings;
	}

	/** Corner of the intact pedestal the body is standing on, or null. */
	public static class_2338 beneath(class_1309 body) {
		// Samples 0.05 below the feet so a body resting exactly on the top face still reads the
		// pedestal block, not the space above it.
		class_2338 pos = class_2338.method_49637(body.method_23317(), body.method_23318() - 0.05, body.method_23321());
		class_2680 state = body.method_37908().method_8320(pos);
		if (!state.method_27852(BLOCK)) return null;
		class_2338 corner = corner(pos, state);
		// Feet must be within 0.15 of the corner's y plus 0.75; with a corner at y 64, feet from
		// 64.6 to 64.9 pass, and a broken pedestal gives null.
		return intact(body.method_37908(), corner) && Math.abs(body.method_23318() - (corner.method_10264() + 0.75)) < 0.15 ? corner : null;
	}

	/** True only when the player is on the ground on top of an intact pedestal. */
	public static boolean standing(class_1657 player) {
		return player.method_24828() && beneath(player) != null;
	}

	@Override
	public class_2680 method_9605(class_1750 context) {
		// Returning null cancels the placement when the whole footprint cannot be placed.
		return FOOTPRINT.canPlace(context, this.method_9564()) ? this.method_9564() : null;
	}

	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
		// Fills in the other three parts around the placed block.
		FOOTPRINT.complete(world, pos, state);
	}

	@Override
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 next, boolean moved) {
		super.method_9536(state, world, pos, next, moved);
		// Client worlds and replacements by the same block, such as a change of OFFERING, stop
		// here, so only real removal clears the footprint.
		if (world.field_9236 || state.method_27852(next.method_26204())) return;
		class_2338 corner = corner(pos, state);
		// Removes the remaining parts, then reports the broken pedestal's corner to
		// GuardianVillages.
		FOOTPRINT.removeOthers(world, pos, state);
		GuardianVillages.pedestalBroken((class_3218) world, corner);
	}

	@Override
	public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		// Each broken part drops one pedestal item whatever the loot context.
		return List.of(new class_1799(ITEM));
	}

	@Override
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		// Holding a GuardianSpawnEgg passes, leaving the use to the item.
		if (player.method_5998(hand).method_7909() instanceof GuardianSpawnEgg) {
			return class_1269.field_5811;
		}
		if (state.method_11654(OFFERING) && hand == class_1268.field_5808) {
			if (world.field_9236) return class_1269.field_5812;
			// On the server the offering at the corner decides; a missing offering or a refused
			// start passes.
			return !(world.method_8321(corner(pos, state)) instanceof GuardianOffering offering) || !offering.start((class_3222) player) ? class_1269.field_5811 : class_1269.field_21466;
		}
		// Only main-hand use counts; off-hand use falls through to the final pass.
		if (RuneboundGuardian.stage(player) >= 0 && hand == class_1268.field_5808) {
			if (world.field_9236) return class_1269.field_5812;
			// Use fails while GuardianCombat reports the player locked.
			if (GuardianCombat.locked(player)) return class_1269.field_5814;
			class_2338 corner = corner(pos, state);
			// Sneaking binds the player's village to this corner; otherwise the player is handed
			// to GuardianSleep.pedestal.
			if (player.method_5715()) GuardianVillages.bind((class_3222) player, corner);
			else GuardianSleep.pedestal((class_3222) player, corner);
			return class_1269.field_21466;
		}
		return class_1269.field_5811;
	}

	/**
	 * Filled by the static block below and indexed by PART.
	 */
	private static final class_265[] SHAPES = new class_265[4];

	static {
		for (int p = 0; p < 4; p++) {
			// Bit 0 of the part picks the x inset and bit 1 the z inset; part 0 gets a middle
			// column from 2 to 16 on both axes and part 3 from 0 to 14, while the base and top
			// slabs span the full block.
			int px = (p & 1) == 0 ? 2 : 0, pz = (p & 2) == 0 ? 2 : 0;
			SHAPES[p] = class_259.method_17786(
					method_9541(0, 0, 0, 16, 3, 16),
					method_9541(px, 3, pz, px + 14, 10, pz + 14),
					method_9541(0, 10, 0, 16, 12, 16));
		}
	}
}
