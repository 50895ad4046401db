/*
 * Runs a guardian ritual at a village pedestal: it picks or spawns three villager attendants,
 * places them and the player, and then ticks a GuardianAwakening run that drives the staged work.
 * The village's ritualTicks and the player's GuardianState.ritualTicks are kept equal while it
 * runs, and cancel() sets both back to zero. begin() must get a successful assign() from the run
 * before any ticking counts. Package-level helpers (walk, prop, clearProp, safeStation) let the
 * run move attendants, hand them held items and find standing spots, with ROUTES holding each
 * walker's progress between ticks. Cancel, suspend and release either finish the live run or
 * directly free attendants that no outpost assignment owns.
 */
package welsario.guardian;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_11;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.onixary.shapeShifterCurseFabric.player_form.transform.TransformManager;

import welsario.drake.DrakeOutpostOwnership;
import welsario.drake.DrakeSoulbinding;
import welsario.events.EventAssignments;
import welsario.rituals.RitualProgress;
import welsario.rituals.RitualStageRunner;

public final class GuardianRitual {
	public static final class_1792 CHISEL = new class_1792(new class_1792.class_1793().method_7889(1)); public static final class_1792 LIQUID_STONE = new class_1792(new class_1792.class_1793().method_7889(1));
	/**
	 * ROUTES is weakly keyed, so a villager's entry can go away once the villager object is no
	 * longer referenced; Route keeps the last spot where the worker made progress and how many
	 * walk() calls have passed without progress.
	 */
	public static final int SOUL_START = 120, SOUL_SEALED = 200, ENCASED = 360, SCULPTED = 560, COMPLETE = 660; private static final Map<class_1646, Route> ROUTES = new WeakHashMap<>(); private static final class Route { class_243 position; int stuck; Route(class_243 value) { position = value; } }
	/**
	 * Station index i is passed through to the shared composition with a fixed second argument of
	 * 1; attendant i always uses station i.
	 */
	private GuardianRitual() {} private static class_243 station(class_243 pedestal, int index) { return GuardianAwakening.COMPOSITION.position(pedestal, 1, index); }
	public static void start(class_3222 player, GuardianWorldState.Village village) {
		// No-op while a ritual runs or the village is ineligible; dialogue is stopped only after
		// both checks pass.
		if (village.ritualTicks != 0 || !GuardianVillages.eligible(player, village)) return; GuardianDialogue.stop(player);
		List<class_1646> candidates = availableAttendants(player.method_51469(), village, player.method_19538());
		// Unlike startCommand, this path spawns no villagers, so fewer than three candidates means
		// nothing happens.
		if (candidates.size() < 3) return; begin(player, village, candidates);
	}
	private static List<class_1646> availableAttendants(class_3218 world, GuardianWorldState.Village village, class_243 anchor) {
		// Keeps villagers that pass two flag checks, hold an empty stack (the one prop() fills)
		// and are not claimed elsewhere, then takes the three nearest by squared distance to the
		// anchor.
		return GuardianVillages.villagers(world, village.pedestal).stream().filter(v -> !v.method_6109() && !v.method_5987() && v.method_6047().method_7960() && !assigned(v)).sorted(Comparator.comparingDouble(v -> v.method_5707(anchor))).limit(3).toList();
	}
	public static String startCommand(class_3222 player) {
		// Returns null on success; every other return value is a reason code for the failure.
		GuardianWorldState.Village village = GuardianVillages.claim(player); if (village == null) return "no_pedestal";
		if (!player.method_5805() || player.method_7325()) return "not_ready";
		GuardianState state = RuneboundGuardian.state(player);
		// Any ongoing ritual, rebuild, detachment, outpost ownership, other ritual or
		// transformation yields "busy", so the ritual never overlaps another activity.
		if (village.ritualTicks > 0 || village.rebuildTicks > 0 || state.ritualTicks > 0 || state.detached
				|| DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(player.method_5667()) != null
				|| player.method_5765() || player.method_5782() || DrakeSoulbinding.ritualActive(player)
				|| TransformManager.getPlayerTransformData(player).isTransforming) return "busy";
		if (RuneboundGuardian.stage(player) != 2 || !GuardianEquipment.complete(player)) return "guardian_required";
		// The pedestal may sit in a different dimension from the player, so its own world is
		// looked up by village.world.
		class_3218 world = player.method_5682().method_3847(village.world); if (world == null) return "pedestal_unavailable";
		world.method_22350(village.pedestal); if (!GuardianPedestal.intact(world, village.pedestal)) return "pedestal_unavailable";
		if (!world.method_19500(village.pedestal)) return "village_required"; GuardianDialogue.stop(player);
		// Here candidates are sorted by distance to the pedestal rather than to the player.
		class_243 pedestal = GuardianPedestal.position(village.pedestal); List<class_1646> attendants = new ArrayList<>(availableAttendants(world, village, pedestal));
		// Spawn extra villagers at the free stations until three attendants are present
		while (attendants.size() < 3) { class_1646 villager = class_1299.field_6077.method_5883(world); if (villager == null) return "pedestal_unavailable";
			// The new villager takes the next free station: with one attendant found, spawns go to
			// stations 1 and 2.
			class_243 pad = station(pedestal, attendants.size()); villager.method_5808(pad.field_1352, pad.field_1351, pad.field_1350, 0, 0);
			villager.method_5943(world, world.method_8404(village.pedestal), class_3730.field_16462, null, null); villager.method_5614(0); villager.method_5971(); if (!world.method_8649(villager)) return "pedestal_unavailable"; attendants.add(villager); }
		if (player.method_6113()) player.method_18400(); player.method_14251(world, pedestal.field_1352, pedestal.field_1351, pedestal.field_1350, 180, 0); player.method_6021();
		// Velocity and the fall counter are cleared so the teleport carries no momentum into the
		// ritual.
		player.method_18799(class_243.field_1353); player.field_6017 = 0; player.method_24830(true);
		// Navigation is stopped before each attendant is placed on its station, so a running path
		// does not pull it away again.
		for (int i = 0; i < attendants.size(); i++) { class_1646 villager = attendants.get(i); class_243 pad = station(pedestal, i); villager.method_5942().method_6340(); villager.method_5808(pad.field_1352, pad.field_1351, pad.field_1350, 0, 0); }
		// If begin() fails after everyone has been moved, the caller still gets "busy".
		return begin(player, village, attendants) ? null : "busy";
	}
	private static boolean begin(class_3222 player, GuardianWorldState.Village village, List<class_1646> candidates) {
		// The attendant UUID list is rebuilt from scratch after any repair is stopped.
		GuardianVillages.stopRepair(player); village.attendants.clear(); candidates.forEach(v -> village.attendants.add(v.method_5667()));
		village.awakening = new RitualProgress(); village.awakeningRun = new GuardianAwakening(player, village);
		// A failed assign rolls everything back, leaving ritualTicks at 0 so the village stays
		// idle.
		if (!village.awakeningRun.assign()) { village.awakeningRun.finish(); village.awakeningRun = null; village.awakening = null; village.attendants.clear(); return false; }
		// A value of 1 marks the ritual as running; tick() then overwrites it with run.ticks().
		village.ritualTicks = 1; stopEscort(player); GuardianState state = RuneboundGuardian.state(player); state.ritualTicks = 1; state.sync();
		if (player.method_6113()) player.method_18400(); player.method_7346(); player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.ritual_begin"), false); GuardianWorldState.get(player.method_5682()).method_80(); return true;
	}
	static boolean assigned(class_1646 villager) {
		// A villager is taken if an outpost owns it, it carries the worker tag, or any village
		// with an active ritual or rebuild lists it as an attendant.
		return DrakeOutpostOwnership.get(villager.method_5682()).assignments().owner(villager.method_5667()) != null || villager.method_5752().contains("ssc_extras_guardian_worker")
				|| GuardianWorldState.get(villager.method_5682()).villages.values().stream().anyMatch(v -> (v.ritualTicks > 0 || v.rebuildTicks > 0) && v.attendants.contains(villager.method_5667()));
	}
	private static List<class_1646> attendants(class_3218 world, GuardianWorldState.Village village) {
		// UUIDs that don't resolve to a living villager in this world are skipped, so the result
		// can be shorter than the stored list.
		List<class_1646> result = new ArrayList<>(); for (UUID id : village.attendants) if (world.method_14190(id) instanceof class_1646 villager && villager.method_5805()) result.add(villager); return result;
	}
	public static void tick(class_3222 player, GuardianWorldState.Village village) {
		if (village.ritualTicks <= 0) return;
		// The run is rebuilt lazily, for example after suspend(); if the constructor rejects the
		// saved checkpoint, the ritual is cancelled.
		if (village.awakeningRun == null) try { village.awakeningRun = new GuardianAwakening(player, village); }
		catch (IllegalArgumentException invalidCheckpoint) { cancel(player, village); return; }
		GuardianAwakening run = village.awakeningRun; RitualStageRunner.Result result = run.tick();
		// Completion and cancellation share the same teardown.
		if (result == RitualStageRunner.Result.CANCELLED || result == RitualStageRunner.Result.COMPLETE) { cancel(player, village); return; }
		GuardianState state = RuneboundGuardian.state(player); int previous = state.ritualTicks; village.ritualTicks = state.ritualTicks = run.ticks();
		// Sync fires when ticks first move past 1 or when the previous value is a multiple of 10;
		// for example 1→2 and 20→21 sync, 21→22 does not.
		if (previous <= 1 && state.ritualTicks > 1 || previous % 10 == 0) state.sync(); GuardianWorldState.get(player.method_5682()).method_80();
	}
	static boolean walk(class_1646 worker, class_243 target, double speed) {
		// Each call tags the worker and wakes it if asleep; releaseWorker() undoes the tag.
		worker.method_5780("ssc_extras_guardian_worker"); worker.method_5977(false); if (worker.method_6113()) worker.method_18400();
		// Arrival means within 1.2 blocks (1.44 squared); navigation is stopped and the route
		// entry dropped.
		if (worker.method_5707(target) < 1.44) { worker.method_5942().method_6340(); worker.method_6125(0); ROUTES.remove(worker); return true; }
		// Progress means moving more than 0.5 blocks (0.25 squared) from the recorded spot;
		// otherwise stuck counts up by one per call.
		Route route = ROUTES.computeIfAbsent(worker, v -> new Route(v.method_19538())); if (worker.method_5707(route.position) > 0.25) { route.position = worker.method_19538(); route.stuck = 0; } else route.stuck++;
		// A path is requested every tenth tick of the worker's age, or at once when navigation is
		// idle.
		if (worker.field_6012 % 10 == 0 || worker.method_5942().method_6357()) worker.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, speed);
		// A small upward push acts as a jump when the worker is blocked sideways on the ground and
		// the target is more than 0.3 higher.
		openRouteDoors(worker); if (worker.field_5976 && worker.method_24828() && target.field_1351 > worker.method_23318() + 0.3) worker.method_18799(worker.method_18798().method_1031(0, .42, 0));
		// Stuck close to the target for a while: snap there if the spot is standable and free
		if (route.stuck >= 100 && worker.method_5707(target) < 16 && worker.method_37908().method_8320(class_2338.method_49638(target).method_10074()).method_26212(worker.method_37908(), class_2338.method_49638(target).method_10074()) && worker.method_37908().method_8587(worker, worker.method_18377(worker.method_18376()).method_30757(target))) { worker.method_5808(target.field_1352, target.field_1351, target.field_1350, worker.method_36454(), 0); worker.method_5942().method_6340(); ROUTES.remove(worker); return true; }
		return false;
	}
	private static void openRouteDoors(class_1646 worker) {
		class_11 path = worker.method_5942().method_6345(); if (path == null || path.method_46()) return; class_1937 world = worker.method_37908();
		// Only the previous, current and next path nodes are checked, clamped to the path's
		// bounds.
		for (int node = Math.max(0, path.method_39() - 1); node <= Math.min(path.method_38() - 1, path.method_39() + 1); node++) {
			// Nodes more than 2 blocks away (4 squared) are ignored so the worker opens only doors
			// it is about to pass.
			class_2338 position = path.method_31031(node); if (worker.method_5707(class_243.method_24955(position)) > 4) continue; class_2680 state = world.method_8320(position);
			// Only closed doors that pass the door class's own check are opened.
			if (state.method_26204() instanceof class_2323 door && class_2323.method_24796(state) && !state.method_11654(class_2323.field_10945)) door.method_10033(worker, world, state, position, true);
		}
	}
	/**
	 * Returns early if the item is already held, and never replaces a non-empty stack unless it
	 * carries the GuardianProp marker, so the villager's own items are kept.
	 */
	static void prop(class_1646 worker, class_1792 item) { if (worker.method_6047().method_31574(item)) return; if (!worker.method_6047().method_7960() && !worker.method_6047().method_7948().method_10577("GuardianProp")) return;
		// The marker lets clearProp() later remove only props, and the slot's drop chance is set
		// to 0.
		class_1799 held = new class_1799(item); held.method_7948().method_10556("GuardianProp", true); worker.method_5673(class_1304.field_6173, held); worker.method_5946(class_1304.field_6173, 0); }
	static void clearProp(class_1646 worker) { class_1799 held = worker.method_6047(); if (held.method_7985() && held.method_7969().method_10577("GuardianProp")) worker.method_5673(class_1304.field_6173, class_1799.field_8037); }
	private static void release(class_3218 world, GuardianWorldState.Village village) { releaseRun(world, village); village.attendants.clear(); }
	public static void releaseWorker(class_1646 worker) {
		// Reverses what walk() and prop() set on the worker, including removing the repair tag.
		clearProp(worker); worker.method_5977(false); worker.method_5942().method_6340(); worker.method_6125(0);
		worker.method_5738("ssc_extras_guardian_worker"); worker.method_5738("ssc_extras_guardian_repair"); ROUTES.remove(worker);
	}
	/**
	 * Only the run is released; attendants and ritualTicks stay, so tick() can rebuild the run
	 * later.
	 */
	public static void suspend(class_3222 player, GuardianWorldState.Village village) { class_3218 world = player.method_5682().method_3847(village.world); releaseRun(world, village); }
	/**
	 * With a live run, finish() handles the workers; without one, attendants that no outpost
	 * assignment owns are released directly.
	 */
	private static void releaseRun(class_3218 world, GuardianWorldState.Village village) { if (village.awakeningRun != null) { village.awakeningRun.finish(); village.awakeningRun = null; }
		else if (world != null) { EventAssignments assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
			for (class_1646 worker : attendants(world, village)) if (assignments.owner(worker.method_5667()) == null) releaseWorker(worker); } }
	public static void cancel(class_3222 player, GuardianWorldState.Village village) {
		// World-side cleanup (stone cast, body work) is skipped when the pedestal's world can't be
		// found.
		stopEscort(player); class_3218 world = player.method_5682().method_3847(village.world); release(world, village); village.awakening = null; if (world != null) { village.stoneCast.clear(world); if (village.body != null && world.method_14190(village.body) instanceof GuardianShellEntity body) body.work(0); }
		village.ritualTicks = 0; RuneboundGuardian.state(player).ritualTicks = 0; RuneboundGuardian.state(player).sync(); GuardianWorldState.get(player.method_5682()).method_80();
	}
	/**
	 * The guide id is synced only when it was set.
	 */
	public static void stopEscort(class_3222 player) { GuardianState state = RuneboundGuardian.state(player); if (state.escort != null) { state.escort.stop(); state.escort = null; } if (state.ritualGuideId != 0) { state.ritualGuideId = 0; state.sync(); } }
	/**
	 * Plays at volume 0.8 from the given position.
	 */
	static void sound(class_3218 world, class_243 position, class_3414 sound, float pitch) { world.method_43128(null, position.field_1352, position.field_1351, position.field_1350, sound, class_3419.field_15254, .8f, pitch); }
	public static void rebuild(class_3222 player, GuardianWorldState.Village village) { GuardianRecovery.tick(player, village); }
	public static void stopRecovery(class_3222 player) { GuardianRecovery.stop(player); }
	static class_243 safeStation(class_1646 worker, class_243 pedestal, int index) { return safeStation(worker, station(pedestal, index)); }
	// Searches outward in square rings around the desired spot for a free, solid-floored, dry position
	static class_243 safeStation(class_1646 worker, class_243 desired) { class_1937 world = worker.method_37908();
		// Radius goes from 0 to 2, covering a 5×5 area; radius 1 visits the 8 cells around the
		// centre.
		for (int radius = 0; radius <= 2; radius++) for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
			// Interior cells were already tried at a smaller radius, so only the ring's edge is
			// kept.
			if (Math.max(Math.abs(x), Math.abs(z)) != radius) continue;
			// Height offsets are tried in the order 0, 1, −1, 2, −2, which prefers the desired
			// level.
			for (int dy : new int[] { 0, 1, -1, 2, -2 }) { class_2338 feet = class_2338.method_49638(desired).method_10069(x, dy, z), floor = feet.method_10074();
				// The candidate is centred on the block so the worker's box is tested in the
				// middle of the cell.
				class_243 pad = new class_243(feet.method_10263() + .5, feet.method_10264(), feet.method_10260() + .5);
				// The feet block must be inside the world border, the floor's top face solid, the
				// feet free of fluid and the worker's box free of collisions.
				if (world.method_8621().method_11952(feet) && world.method_8320(floor).method_26206(world, floor, class_2350.field_11036) && world.method_8316(feet).method_15769()
						&& world.method_8587(worker, worker.method_18377(worker.method_18376()).method_30757(pad))) return pad; }
		}
		// Null when none of the 125 spots (25 columns × 5 heights) fits.
		return null;
	}
}
