/*
 * AI goal that lets a guard either inspect a player standing in their claimed stall or carry
 * confiscated cargo to storage. method_6264 is throttled to every 100 ticks, picks the stable's
 * storage, and prefers pending cargo over finding a player due an initial search or a check. A Run
 * reserves the guard, the storage reservation and the player in the shared assignments, so no
 * other event takes the same actors. Each tick then either inspects, moving taken items into
 * cargo, or walks cargo to a destination; method_6270 releases everything and delays the next
 * search by 200 ticks.
 */
package welsario.events.drakes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.items.RegCustomItem;

import welsario.compat.BondOfTheBeastCompat;
import welsario.entities.drakes.DrakeDialogue;
import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.drakes.MountMarket;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.events.AssignedNpcEvent;
import welsario.events.NpcEvent;

public final class DrakeConfiscationGoal extends class_1352 {
	/**
	 * assigned records whether reserve succeeded, so cleanup does nothing after a failed acquire.
	 */
	private final class Run extends AssignedNpcEvent {
		boolean assigned;

		boolean acquire() {
			// The player is only added when one was chosen for inspection; delivery runs reserve
			// just the guard and storage.
			var actors = new ArrayList<>(List.of(guard.method_5667(), storage.reservation));
			if (player != null)
				actors.add(player.method_5667());
			return assigned = reserve(DrakeOutpostOwnership.get(guard.method_5682()).assignments(), actors);
		}

		/**
		 * Frees only the player, so the guard keeps the storage reservation while delivering what
		 * was taken.
		 */
		void leavePlayer() {
			if (player != null)
				releaseParticipant(player.method_5667());
		}

		/**
		 * Drops the FEED role only if it is still the one set, leaving any other role alone.
		 */
		@Override
		protected void releaseParticipants() {
			if (!assigned)
				return;
			guard.method_5942().method_6340();
			((DrakeFaction.EquipmentDisplay)guard).welsaRio$showEquipment(class_1799.field_8037);
			if (DrakeSoulbinding.role(guard) == DrakeSoulbinding.FEED)
				DrakeSoulbinding.role(guard, 0);
		}
	}

	/**
	 * An unloading entity finishes whatever Run owns it; with no server there is nothing to look
	 * up.
	 */
	static void unloaded(class_1297 entity) {
		if (entity.method_5682() == null)
			return;
		if (DrakeOutpostOwnership.get(entity.method_5682()).assignments().owner(entity.method_5667()) instanceof Run run)
			run.finish();
	}

	private final class_1604 guard;
	private class_3222 player;
	private DrakeOutpostOwnership.Claim claim;
	private DrakeConfiscationStorage storage;
	private DrakeConfiscationStorage.Destination destination;
	private Run run;
	private int nextSearch;
	private int nextPath;
	/**
	 * Tick stamp reset after each step of progress, so the 1200-tick limit in method_6266 measures
	 * time without progress.
	 */
	private int started;
	private int biteTicks;
	private boolean inspecting;

	public DrakeConfiscationGoal(class_1604 guard) {
		this.guard = guard;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	private boolean available() {
		return guard.method_5805() && !guard.method_31481() && !guard.method_5987() && !guard.method_5765()
				&& !guard.method_16482() && !DrakeFaction.fighting(guard) && !(guard instanceof DrakeVisitorEntity)
				&& !MountMerchants.trader(guard) && DrakeSoulbinding.attendee(guard) == null;
	}
	/**
	 * The player must also stand inside the stall box widened by 0.375 on both horizontal axes.
	 */
	private boolean eligible(class_3222 candidate, DrakeOutpostOwnership.Claim owned) {
		return owned != null && candidate.method_5805() && !candidate.method_31481() && !candidate.method_14239() && !candidate.method_7337() && !candidate.method_7325() && !candidate.method_6113() && candidate.method_37908() == guard.method_37908()
				&& owned.world.equals(guard.method_37908().method_27983()) && !candidate.method_5765() && !candidate.method_5782() && !owned.awaitingRespawn && !owned.tryingToEscape
				&& !DrakeSoulbinding.ritualActive(candidate) && !DrakeBattleGoal.assigned(candidate) && !MountMarket.get(candidate.method_5682()).busy(candidate)
				&& !BondOfTheBeastCompat.hasOwner(candidate) && !MountMarket.playerOwned(candidate)
				&& owned.stall().method_1009(0.375, 0, 0.375).method_1006(candidate.method_19538());
	}

	@Override
	public boolean method_6264() {
		if (guard.field_6012 < nextSearch || !available())
			return false;
		// The next attempt is pushed back 100 ticks whether or not this one succeeds.
		nextSearch = guard.field_6012 + 100;
		var data = DrakeOutpostOwnership.get(guard.method_5682());
		if (data.assignments().owner(guard.method_5667()) != null)
			return false;
		var stable = ((DrakeStableNavigation)guard.method_5942()).stable();
		if (stable == null)
			return false;
		storage = data.confiscationStorage((class_3218)guard.method_37908(), stable.method_14935());
		// Skips a storage reserved by another event or whose building cannot be resolved.
		if (data.assignments().owner(storage.reservation) != null || !storage.resolveBuilding((class_3218)guard.method_37908()))
			return false;
		player = null;
		claim = null;
		// Pending cargo wins; player stays null so the goal starts in delivery mode.
		if (!storage.cargo.isEmpty())
			return true;
		for (var candidate : ((class_3218)guard.method_37908()).method_18456()) {
			var owned = DrakeOutpostOwnership.claim(candidate);
			// The first candidate on this stable that needs its initial search or, unless
			// soulbound, has a check due is chosen.
			if (eligible(candidate, owned) && owned.matches(candidate.method_37908(), stable)
					&& (!owned.confiscation.initialDone || !owned.soulbound && owned.confiscation.checkDue)
					&& data.assignments().owner(candidate.method_5667()) == null) {
				player = candidate;
				claim = owned;
				return true;
			}
		}
		return false;
	}

	@Override
	public void method_6269() {
		run = new Run();
		// If any actor is already reserved the run finishes at once and method_6266 then reports
		// false.
		if (!run.acquire()) {
			run.finish();
			return;
		}
		run.resume();
		started = guard.field_6012;
		biteTicks = 0;
		nextPath = 0;
		destination = null;
		inspecting = player != null;
		guard.method_6021();
		guard.method_7110(false);
		guard.method_5980(null);
	}

	@Override
	public boolean method_6266() {
		// Stops when the run has finished, the guard is busy, or 1200 ticks pass without progress.
		if (run == null || run.status() == NpcEvent.Status.FINISHED || !available() || guard.field_6012 - started > 1200)
			return false;
		// Inspection needs the player's current claim to be the same object; delivery continues
		// while cargo remains.
		return inspecting ? DrakeOutpostOwnership.claim(player) == claim && eligible(player, claim) : !storage.cargo.isEmpty();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		if (!method_6266())
			return;
		if (inspecting) {
			inspect();
			return;
		}
		// A destination is chosen lazily; null means nowhere to deliver, so the run ends.
		if (destination == null)
			destination = storage.destination(guard);
		if (destination == null) {
			run.finish();
			return;
		}
		var target = class_243.method_24955(destination.stand());
		((DrakeFaction.EquipmentDisplay)guard).welsaRio$showEquipment(new class_1799(class_1802.field_8106));
		guard.method_5988().method_20248(target.field_1352, target.field_1351 + 1, target.field_1350);
		double distance = guard.method_5707(target);
		// Within 4 the guard moves directly at 0.65; farther away it repaths at most every 20
		// ticks at 0.8.
		if (distance > 0.01) {
			if (distance < 4) {
				guard.method_5942().method_6340();
				guard.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, 0.65);
			} else if (guard.field_6012 >= nextPath) {
				nextPath = guard.field_6012 + 20;
				guard.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, 0.8);
			}
			return;
		}
		guard.method_5942().method_6340();
		// destination is cleared so the next tick picks a fresh one for any cargo left.
		storage.deliver(guard, destination);
		destination = null;
		started = guard.field_6012;
	}

	private void inspect() {
		var state = claim.confiscation;
		guard.method_5988().method_6226(player, 30, 30);
		// If the guard cannot reach the player or method_6115 is true, chewing restarts from zero.
		if (!DrakeFeedGoal.approach(guard, player, claim) || player.method_6115()) {
			biteTicks = 0;
			if (DrakeSoulbinding.role(guard) == DrakeSoulbinding.FEED)
				DrakeSoulbinding.role(guard, 0);
			return;
		}
		if (!state.initialDone) {
			// The first pass runs once, keeping catalysts when the player is not stage 3 and not
			// molded.
			if (!state.initialTaken) {
				state.feedingCatalysts = EarthenDrake.stage(player) != 3 && !MoldedDrake.active(player);
				DrakeDialogue.say(player, "confiscation");
				DrakeConfiscation.take(player, storage, true, state.feedingCatalysts);
				state.initialTaken = true;
				DrakeConfiscation.dirty(player);
			}
			if (state.feedingCatalysts && DrakeConfiscation.hasCatalyst(player)) {
				if (!state.catalystHint) {
					DrakeDialogue.say(player, "confiscation_catalysts");
					state.catalystHint = true;
					DrakeConfiscation.dirty(player);
				}
				var food = RegCustomItem.CATALYST.method_7854();
				((DrakeFaction.EquipmentDisplay)guard).welsaRio$showEquipment(food);
				DrakeSoulbinding.role(guard, DrakeSoulbinding.FEED);
				// Each tick adds one bite; at 60 one catalyst is fed, so three catalysts take
				// about 180 ticks, and started is reset so the limit does not cut feeding short.
				DrakeFeedGoal.chew(player, food, ++biteTicks);
				if (biteTicks >= 60) {
					DrakeConfiscation.feedCatalyst(player, storage);
					biteTicks = 0;
					guard.method_6104(class_1268.field_5808);
					started = guard.field_6012;
				}
				return;
			}
			// Once feeding ends, a second full take removes everything, catalysts included, and
			// lastDay is set to today so tick does not roll again the same day.
			DrakeConfiscation.take(player, storage, true, false);
			state.initialDone = true;
			state.feedingCatalysts = false;
			state.checkDue = false;
			state.lastDay = Math.max(state.lastDay, Math.floorDiv(player.method_37908().method_8532(), 24_000L));
		} else {
			DrakeDialogue.say(player, "contraband_check");
			EnumSet<DrakeConfiscation.Contraband> found = DrakeConfiscation.take(player, storage, false, false);
			for (var kind : found)
				DrakeDialogue.say(player, kind.line);
			// A clean check lowers the chance by 1; any find raises it by 20, e.g. 10 becomes 30.
			state.adjust(found.isEmpty() ? -1 : 20);
			state.misbehaved |= !found.isEmpty();
			state.checkDue = false;
		}
		DrakeConfiscation.dirty(player);
		// The player is released and the goal switches to delivery for the items just taken.
		run.leavePlayer();
		inspecting = false;
		player = null;
		claim = null;
		if (DrakeSoulbinding.role(guard) == DrakeSoulbinding.FEED)
			DrakeSoulbinding.role(guard, 0);
		started = guard.field_6012;
	}

	@Override
	public void method_6270() {
		if (run != null)
			run.finish();
		run = null;
		player = null;
		claim = null;
		storage = null;
		destination = null;
		inspecting = false;
		biteTicks = 0;
		// Waits 200 ticks before searching again after any stop.
		nextSearch = guard.field_6012 + 200;
	}
}
