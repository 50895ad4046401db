/*
 * Coordinates a group of guards hunting one escaping player from a given stable. alert starts or
 * reuses a pursuit and enlists guards near the stable and near the witness, giving each accepting
 * capture goal its own Search record. Callers poll active, which drops unavailable hunters,
 * refreshes the last known position whenever any hunter detects the player, and ends the pursuit
 * after LOCATION_MEMORY plus SEARCH_TIME without detection. Once the player is unknown,
 * destination spreads hunters over sectors around the last known spot. finish detaches the pursuit
 * from its claim and clears every hunter's alert.
 */
package welsario.drake;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_11;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import welsario.collar.CollarSlots;
import welsario.collar.Collars;

final class DrakeEscapePursuit {
	/**
	 * Compared against differences of world time in active: without detection the player becomes
	 * unknown at 600 and the pursuit ends at 1800.
	 */
	static final int LOCATION_MEMORY = 600;
	static final int SEARCH_TIME = 1200;
	static final int COLLAR_RANGE = 64;
	static final int SEARCH_RADIUS = 32;

	final class_1657 player;
	final DrakeStablePiece stable;
	private final DrakeOutpostOwnership.Claim claim;
	private final Map<class_1604, Search> hunters = new LinkedHashMap<>();
	private class_243 lastKnown;
	/**
	 * lastUpdate starts at Long.MIN_VALUE so the first active call never matches the current time
	 * and always runs the refresh.
	 */
	private long lastDetected, lastUpdate = Long.MIN_VALUE;
	private boolean unknown, finished;

	/**
	 * Per-hunter state read only by destination: the chosen point, the earliest time to choose
	 * again, when the point is dropped, and a sweep count that rotates angle and radius.
	 */
	private static final class Search {
		class_243 destination;
		long nextChoice, expires;
		int sweep;

		void clear() {
			destination = null;
			nextChoice = expires = 0;
			sweep = 0;
		}
	}

	private DrakeEscapePursuit(class_1657 player, DrakeStablePiece stable, DrakeOutpostOwnership.Claim claim) {
		this.player = player;
		this.stable = stable;
		this.claim = claim;
		// A new pursuit counts as a detection at construction, so its memory window starts now.
		this.lastKnown = player.method_5668().method_19538();
		this.lastDetected = player.method_37908().method_8510();
	}

	static boolean collared(class_1657 player) {
		return CollarSlots.get(player).stream().anyMatch(slot -> slot.stack().method_31574(Collars.CURSED)
				|| slot.stack().method_31574(Collars.TAMING));
	}

	static boolean detects(class_1604 guard, class_1657 player) {
		return detects(guard, player, collared(player));
	}

	/**
	 * 4096 is COLLAR_RANGE squared, so a collared player is noticed within 64 even without sight.
	 */
	private static boolean detects(class_1604 guard, class_1657 player, boolean collared) {
		return guard.method_5805() && !guard.method_31481() && !guard.method_5987()
				&& guard.method_37908() == player.method_37908()
				&& (DrakeRoaming.canSee(guard, player) || collared && guard.method_5858(player) <= 4096.0);
	}

	static void alert(class_1604 witness, class_1657 player, DrakeStablePiece stable) {
		DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
		// Alerts are ignored unless the player's claim matches this stable and world, is escaping,
		// is not soulbound, the player is not leashed and the witness really detects them.
		if (claim == null || !claim.tryingToEscape || claim.soulbound
				|| !claim.matches(player.method_37908(), stable)
				|| DrakeLeashing.attached(player)
				|| !detects(witness, player)) return;
		DrakeEscapePursuit pursuit = claim.pursuit;
		// A finished or stale pursuit is replaced; calling active here also finishes a stale one.
		if (pursuit == null || !pursuit.active()) {
			pursuit = new DrakeEscapePursuit(player, stable, claim);
			claim.pursuit = pursuit;
		}
		pursuit.add(witness);
		// Enlists guards near the stable, then guards whose squared distance to the witness is
		// within COLLAR_RANGE squared; add skips repeats.
		for (class_1604 guard : player.method_37908().method_8390(class_1604.class,
				class_238.method_19316(stable.method_14935()).method_1014(DrakeStableLayout.captureRange(claim.stable)),
				nearby -> DrakeCaptureGoal.near(stable, nearby.method_19538()))) pursuit.add(guard);
		for (class_1604 guard : player.method_37908().method_8390(class_1604.class,
				witness.method_5829().method_1014(COLLAR_RANGE),
				nearby -> nearby.method_5858(witness) <= COLLAR_RANGE * COLLAR_RANGE)) pursuit.add(guard);
		// If no goal accepted, finishing at once also clears claim.pursuit.
		if (pursuit.hunters.isEmpty()) pursuit.finish();
	}

	private void add(class_1604 guard) {
		// Insertion order of the map later fixes each hunter's sector index.
		if (hunters.containsKey(guard) || !available(guard)) return;
		DrakeCaptureGoal goal = ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal();
		if (goal != null && goal.alert(this)) hunters.put(guard, new Search());
	}

	private boolean available(class_1604 guard) {
		DrakeBattleGoal ride = DrakeBattleGoal.of(guard);
		DrakeCaptureGoal capture = ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal();
		return guard.method_5805() && !guard.method_31481() && !guard.method_5987()
				&& guard.method_37908() == player.method_37908()
				&& !(guard instanceof DrakeVisitorEntity) && !MountMerchants.trader(guard) && !guard.method_16482()
				&& !DrakeFaction.fighting(guard)
				&& (!guard.method_5765() || ride != null && ride.pursuing(player))
				&& (ride == null || ride.mount() == null || ride.pursuing(player))
				&& (capture == null || capture.quarry() == null || capture.quarry() == player)
				&& ((DrakeFaction.EquipmentDisplay) guard).welsaRio$recruiting() == null
				&& DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(guard.method_5667()) == null;
	}

	boolean active() {
		if (finished) return false;
		// Any change to the claim or the player's state ends the pursuit at once.
		if (DrakeOutpostOwnership.claim(player) != claim || !claim.tryingToEscape || claim.soulbound
				|| !claim.world.equals(player.method_37908().method_27983()) || player.method_31481()
				|| !DrakeCaptureGoal.eligible(player) || DrakeLeashing.attached(player)
				|| DrakeBattleGoal.assigned(player) || DrakeSoulbinding.ritualActive(player)) {
			finish();
			return false;
		}
		long time = player.method_37908().method_8510();
		// Later calls in the same tick return early, so includes and destination can call active
		// freely.
		if (lastUpdate == time) return true;
		lastUpdate = time;
		hunters.keySet().removeIf(guard -> !available(guard));
		if (hunters.isEmpty()) {
			finish();
			return false;
		}
		boolean collar = collared(player);
		// One detecting hunter suffices; every Search is reset so sweeps restart around the new
		// position.
		if (hunters.keySet().stream().anyMatch(guard -> detects(guard, player, collar))) {
			lastKnown = player.method_5668().method_19538();
			lastDetected = time;
			unknown = false;
			hunters.values().forEach(Search::clear);
		}
		// Example: last detected at 1000 means unknown from 1600 and finished at 2800; this check
		// runs first so no message is sent at the end.
		if (time - lastDetected >= LOCATION_MEMORY + SEARCH_TIME) {
			finish();
			return false;
		}
		// unknown makes the message fire once per loss; a new detection clears it so it can fire
		// again.
		if (!unknown && time - lastDetected >= LOCATION_MEMORY) {
			unknown = true;
			player.method_7353(class_2561.method_43471(
					"message.ssc-extras.drake.pursuit_lost").method_27692(class_124.field_1054), false);
		}
		return true;
	}

	boolean includes(class_1604 guard) {
		return active() && hunters.containsKey(guard);
	}

	// Once the player is lost, each hunter sweeps its own sector around the last known position.
	class_243 destination(class_1604 guard) {
		// While the player is known, or the guard is not hunting, everyone heads to lastKnown.
		if (!includes(guard) || !unknown) return lastKnown;
		Search search = hunters.get(guard);
		long time = player.method_37908().method_8510();
		class_1297 body = guard.method_5668();
		// Keeps the current point during the 20-tick choice delay, or while it is unexpired and
		// the distance value to it exceeds 4.
		if (time < search.nextChoice || search.destination != null && time < search.expires
				&& body.method_5707(search.destination) > 4.0) return search.destination == null ? lastKnown : search.destination;
		class_243 previous = search.destination;
		search.destination = null;
		search.nextChoice = time + 20;
		int sector = 0;
		for (class_1604 other : hunters.keySet()) {
			if (other == guard) break;
			sector++;
		}
		// Example: 3 hunters, second guard, sweep 0 gives angle 2π/3 and radius 8; the next choice
		// gives angle π and radius 16. Radius cycles 8, 16, 24, 32.
		double angle = Math.PI * 2 * sector / hunters.size() + search.sweep * Math.PI / 3;
		int radius = 8 + (search.sweep++ % 4) * 8;
		DrakeStableNavigation navigation = (DrakeStableNavigation) guard.method_5942();
		// Up to 8 directions, 45 degrees apart, cover the full circle from the sector angle.
		for (int attempt = 0; attempt < 8; attempt++) {
			double direction = angle + attempt * Math.PI / 4;
			class_2338 candidate = class_2338.method_49638(lastKnown.method_1031(
					Math.cos(direction) * radius, 0, Math.sin(direction) * radius));
			if (!guard.method_37908().method_22340(candidate)) continue;
			class_11 path = navigation.method_6348(candidate, 0);
			if (path == null || !path.method_21655() || path.method_38() == 0) continue;
			// The path's last node is used because a path may end short of the candidate.
			class_243 point = class_243.method_24955(path.method_31031(path.method_38() - 1));
			double dx = point.field_1352 - lastKnown.field_1352;
			double dz = point.field_1350 - lastKnown.field_1350;
			// 1089 is 33 squared; endpoints too far out, too high or low, too close to the guard
			// or to its previous point are skipped.
			if (dx * dx + dz * dz > 1089.0
					|| Math.abs(point.field_1351 - lastKnown.field_1351) > 8
					|| body.method_5707(point) < 9
					|| previous != null && previous.method_1025(point) < 16) continue;
			// Skips points within squared distance 36 of any hunter's chosen point, keeping
			// hunters apart.
			if (hunters.values().stream().anyMatch(hunter -> hunter.destination != null
					&& hunter.destination.method_1025(point) < 36)) continue;
			search.destination = point;
			search.expires = time + 160;
			return point;
		}
		// On failure destination stays null, so lastKnown is returned until nextChoice, then the
		// next sweep is tried.
		return lastKnown;
	}

	class_243 lastKnown() {
		return lastKnown;
	}

	boolean unknown() {
		return unknown;
	}

	boolean finished() {
		return finished;
	}

	void remove(class_1604 guard) {
		hunters.remove(guard);
		if (hunters.isEmpty()) finish();
	}

	void finish() {
		// Repeat calls do nothing, and the claim is cleared only if it still points here so a
		// replacement pursuit survives.
		if (finished) return;
		finished = true;
		if (claim.pursuit == this) claim.pursuit = null;
		for (class_1604 guard : hunters.keySet()) ((DrakeCaptureGoal.Captor) guard).welsaRio$captureGoal().clearAlert(this);
		hunters.clear();
	}
}
