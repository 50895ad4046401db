/*
 * Runs a guardian's capture of a player: the guardian chases the player, grabs them under a
 * player-control hold, carries them to a chosen destination, and then completes either a farm
 * delivery or a village pedestal fitting. start picks the nearest usable destination, reserves the
 * guardian, the player and that destination through the shared assignments, then resumes the
 * event. tick drives the chase, carry and delivery phases until finish. The inner Hold brain keeps
 * the player beside the guardian, struggle can end the event early, and releaseParticipants undoes
 * the carry and frees the worker and pedestal.
 */
package welsario.events.guardian;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.drakes.DrakeDialogue;
import welsario.entities.guardian.GuardianPursuit;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.GuardianVillageMobs;
import welsario.entities.player.PlayerBrain;
import welsario.entities.player.PlayerControl;
import welsario.events.AssignedNpcEvent;
import welsario.events.EventAssignments;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmConversions;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmProtection;
import welsario.events.farm.FarmRoutine;
import welsario.events.rituals.RitualView;
import welsario.items.guardian.GuardianEquipment;
import welsario.structures.farm.FarmChamber;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** One capture and delivery sequence shared by village pedestals and farm deliveries. */
public final class GuardianCaptureEvent extends AssignedNpcEvent {
	/**
	 * Full pedestal hold in ticks; offering flights are timed so their fitting ticks end on this
	 * count.
	 */
	public static final int PEDESTAL_HOLD_TICKS = 100;
	private final GuardianShellEntity guardian;
	private final class_3222 player;
	private final class_3218 world;
	private final class_2338 pedestal;
	/**
	 * Fixed at construction: farmDelivery whenever the guardian has a farm, and the chamber and
	 * pen flags only for farm deliveries, from FarmConversions as it stood then.
	 */
	private final boolean farmDelivery;
	private final boolean penDelivery;
	private final boolean chamberDelivery;
	/**
	 * Null during the chase; set once the grab succeeds, which marks the carry phase for tick and
	 * release.
	 */
	private PlayerControl.Handle control;
	private class_1646 worker;
	/**
	 * Counts every tick for the timeout: 1200 for village captures and 3600 for farm deliveries.
	 */
	private int ticks;
	/**
	 * Fitting progress; reset to zero whenever the attendant is not ready, so an interrupted
	 * fitting starts over.
	 */
	private int fittingTicks;
	private int heldTicks;
	/**
	 * Index into the chamber route of entrance, aisle and threshold; chamber arrival needs index
	 * 2.
	 */
	private int entranceStep;
	private boolean arrived;
	/**
	 * Last spot where the player's box fitted without collision, used to put the player back on
	 * release.
	 */
	private class_243 lastClearPosition;
	/**
	 * World time of the last struggle roll; the minimum value lets the first call roll.
	 */
	private long lastStruggle = Long.MIN_VALUE;

	private GuardianCaptureEvent(GuardianShellEntity guardian, class_3222 player, class_2338 pedestal) {
		this.guardian = guardian;
		this.player = player;
		this.world = player.method_51469();
		this.pedestal = pedestal;
		this.farmDelivery = guardian.farm() != null;
		this.chamberDelivery = farmDelivery && FarmConversions.toChamber(player, guardian.farm());
		this.penDelivery = farmDelivery && FarmConversions.returnToPen(player, guardian.farm());
	}

	/** Reserves the guardian, the player and the pedestal before the first tick. */
	public static GuardianCaptureEvent start(GuardianShellEntity guardian, class_3222 player) {
		// Returns null when the guardian is unpowered, has an empty core, is recharging or has
		// under 20 energy. It also returns null when the player cannot be controlled or fails the
		// slot check (village) or capture eligibility (farm).
		if (!guardian.powered() || guardian.core.method_7960() || guardian.recharging() || guardian.energy() < 20
				|| !PlayerControl.available(player)
				|| (guardian.farm() == null ? !GuardianEquipment.hasSlots(player)
				: !FarmProtection.captureEligible(player, guardian.farm()))) {
			return null;
		}
		class_3218 world = player.method_51469();
		EventAssignments assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
		// A farm guardian may take over a player already working a FarmRoutine, but only while
		// responding to them and within grab range; then the farm labor's own control does not
		// block the start.
		boolean takeOverWork = guardian.farm() != null
				&& assignments.owner(player.method_5667()) instanceof FarmRoutine
				&& guardian.respondingTo(player) && GuardianPursuit.inGrabRange(guardian, player);
		if (PlayerControl.active(player)
				&& !(takeOverWork && PlayerControl.owns(player, FarmLabor.CONTROL))) {
			return null;
		}
		// Village captures consider pedestals within 128 of home. Farm captures consider the
		// chamber center alone, waiting places for a pen return, or else free stalls. The chamber
		// list is wrapped so it can be sorted.
		List<class_2338> candidates = guardian.farm() == null
				? GuardianPedestal.nearby(world, guardian.home(), 128)
				: FarmConversions.toChamber(player, guardian.farm())
				? new ArrayList<>(List.of(guardian.farm().at(FarmChamber.CENTER)))
				: FarmConversions.returnToPen(player, guardian.farm())
				? guardian.farm().waitingPlaces() : FarmStalls.available(player, guardian.farm());
		// Nearest candidate to the player is tried first.
		candidates.sort(Comparator.comparingDouble(place -> player.method_5707(class_243.method_24953(place))));
		for (class_2338 place : candidates) {
			GuardianCaptureEvent event = new GuardianCaptureEvent(guardian, player, place);
			// Chamber deliveries must reach the chamber entrance; all others must reach half a
			// block above the destination.
			if (event.destinationAvailable() && guardian.routes.reachable(event.chamberDelivery
					? FarmChamber.entrance(guardian.farm()) : event.destination().method_1031(0, .5, 0))) {
				if (takeOverWork) FarmLabor.interrupt(player);
				// Guardian, player and pedestal key are reserved together; if that fails, the next
				// candidate is tried.
				if (event.reserve(assignments, List.of(guardian.method_5667(), player.method_5667(),
						GuardianPedestal.reservation(world, place)))) {
					event.resume();
					return event;
				}
			}
		}
		return null;
	}

	public void tick() {
		// The event ends when either side is no longer valid or has left the world, or on the
		// player-state checks or the timeout. It also ends on losing either reservation, on the
		// destination being taken, or for farms on losing eligibility or pursuit range.
		if (!guardian.method_5805() || guardian.method_31481() || !player.method_5805()
				|| player.method_7337() || player.method_7325() || player.method_14239()
				|| guardian.method_37908() != world || player.method_37908() != world
				|| ++ticks > (farmDelivery ? 3600 : 1200) || !owns(player.method_5667())
				|| !owns(guardian.method_5667()) || !destinationAvailable()
				|| (farmDelivery && (!FarmProtection.captureEligible(player, guardian.farm())
				|| !guardian.farm().pursuitRange(player.method_19538())))) {
			finish();
			return;
		}

		if (control == null) {
			if (farmDelivery && !GuardianPursuit.detects(guardian, player)) {
				finish();
				return;
			}
			// Re-paths every 10 ticks, on ticks 1, 11, 21 and so on.
			if (ticks % 10 == 1) guardian.routes.pursue(player);
			guardian.method_5988().method_6226(player, 30, 30);
			if (!GuardianPursuit.inGrabRange(guardian, player)) return;
			// The grab hands the player to a Hold brain; if control cannot start, the event ends.
			control = PlayerControl.tryStart(player, GuardianVillageMobs.STRUGGLE, Hold::new, 0);
			if (control == null) {
				finish();
				return;
			}
			// The grab position is the first known clear spot.
			lastClearPosition = player.method_19538();
			((Passenger) player).welsaRio$guardianCarried(true);
			guardian.grabbing(true);
			if (farmDelivery) {
				FarmConversions.hint(player, chamberDelivery ? "captured_chamber"
						: penDelivery ? "captured_pen" : "captured");
			} else {
				DrakeDialogue.chat(player, class_2561.method_43471("message.ssc-extras.guardian.captured"));
			}
		}
		if (!control.active()) {
			finish();
			return;
		}

		class_243 center = destination();
		if (!arrived) {
			// A flying village guardian re-targets only every 10 ticks; farm or grounded carries
			// re-target each tick.
			if (farmDelivery || ticks % 10 == 1 || !guardian.flying()) {
				guardian.routes.carryTo(carryDestination());
			}
			if (!placeOnPedestal()) return;
		}
		// A farm delivery resolves on the tick of arrival. Each applicable delivery check must
		// pass, or the event finishes without closing the pen, closing the gates or recording the
		// delivery.
		if (farmDelivery) {
			player.method_33574(center);
			PlayerControl.syncPosition(player);
			if (DrakePedestal.isPedestal(world.method_8320(pedestal))
					&& !FarmConversions.deliveredToPedestal(player, guardian.farm(), pedestal)) {
				finish();
				return;
			}
			if (penDelivery && !FarmConversions.deliveredToPen(player, guardian.farm())) {
				finish();
				return;
			}
			if (penDelivery) guardian.closeTrainingPen();
			if (chamberDelivery && !FarmConversions.deliveredToChamber(player, guardian.farm())) {
				finish();
				return;
			}
			if (chamberDelivery) FarmChamber.gates(world, guardian.farm(), false);
			FarmProtection.delivered(guardian, player);
			FarmConversions.hint(player, chamberDelivery ? "delivered_chamber"
					: penDelivery ? "delivered_pen" : "delivered");
			finish();
			return;
		}

		// Village pedestals take one of two paths: an available offering runs its capture flight,
		// otherwise a villager attendant fits cuffs and collar.
		RitualView.begin(player, this);
		heldTicks++;
		GuardianOffering offering = (GuardianOffering) world.method_8321(pedestal);
		if (offering.available()) {
			// The flight starts late enough that its 24 fitting ticks end with the hold.
			if (heldTicks <= PEDESTAL_HOLD_TICKS - GuardianOffering.DURATION) return;
			// With DURATION at 24, the flight starts at heldTicks 77, and fittingTicks reaches 24
			// when heldTicks reaches 100.
			offering.captureFlight(player);
		} else {
			if (!attendantReady()) {
				fittingTicks = 0;
				return;
			}
			// Cuffs for the first 20 fitting ticks, then the collar; the swing repeats at fitting
			// ticks 0, 20 and 40.
			GuardianRitual.prop(worker, fittingTicks < 20 ? GuardianEquipment.CUFFS : GuardianEquipment.COLLAR);
			if (fittingTicks % 20 == 0) worker.method_6104(class_1268.field_5808);
		}
		fittingTicks++;
		// Completion needs the offering's DURATION or 60 attendant fitting ticks, plus the full
		// hold. The player is placed and the event finished even when fitCaptured fails, just
		// without the sound.
		if (fittingTicks >= (offering.available() ? GuardianOffering.DURATION : 60)
				&& heldTicks >= PEDESTAL_HOLD_TICKS) {
			if (GuardianEquipment.fitCaptured(player, pedestal)) {
				if (offering.available()) offering.consumeSet();
				GuardianRitual.sound(world, center, class_3417.field_15191, .65F);
				guardian.clearCaptureAlert();
			}
			player.method_33574(center);
			PlayerControl.syncPosition(player);
			finish();
		}
	}

	private boolean placeOnPedestal() {
		if (arrived) return true;
		class_243 center = destination();
		// Chamber delivery measures the player against 9, others measure the guardian against
		// 2.25, and the player's box moved to the center must be free of collisions.
		if ((chamberDelivery ? player.method_5707(center) > 9 : guardian.method_5707(center) > 2.25)
				|| !world.method_8587(player, player.method_5829()
				.method_997(center.method_1020(player.method_19538())))) return false;
		// The chamber carry must have reached the threshold before arrival counts.
		if (chamberDelivery && entranceStep < 2) return false;
		arrived = true;
		guardian.routes.stop(false);
		// Motion is cleared and the player is pinned to the center, ending the carried state.
		player.method_18799(class_243.field_1353);
		player.field_6017 = 0;
		player.method_33574(center);
		((Passenger) player).welsaRio$guardianCarried(false);
		PlayerControl.syncPosition(player);
		guardian.method_5988().method_6226(player, 30, 30);
		return true;
	}

	private class_243 destination() {
		if (chamberDelivery) return FarmChamber.delivery(guardian.farm());
		return farmDelivery ? DrakePedestal.isPedestal(world.method_8320(pedestal))
				? DrakePedestal.position(pedestal, world.method_8320(pedestal))
				: FarmSite.waitingPosition(world, pedestal) : GuardianPedestal.position(pedestal);
	}

	private class_243 carryDestination() {
		if (!chamberDelivery) return destination().method_1031(0, 0.5, 0);
		// Until arrival, every carry step resets the chamber and opens its gates; the delivery
		// closes them again.
		FarmChamber.reset(world, guardian.farm());
		FarmChamber.gates(world, guardian.farm(), true);
		List<class_243> route = List.of(FarmChamber.entrance(guardian.farm()),
				FarmChamber.aisle(guardian.farm()), FarmChamber.threshold(guardian.farm()));
		// Moves to the next waypoint once the guardian is within 2.25 of the current one, stopping
		// at the threshold.
		if (entranceStep < route.size() - 1
				&& guardian.method_5707(route.get(entranceStep)) < 2.25) entranceStep++;
		return route.get(entranceStep);
	}

	private boolean destinationAvailable() {
		if (chamberDelivery) {
			return guardian.farm() != null && FarmChamber.vacant(player, guardian.farm(), this);
		}
		// Farm destinations check stall vacancy for drake pedestals, otherwise waiting-spot
		// clearance; village destinations check pedestal vacancy.
		return farmDelivery ? guardian.farm() != null && (DrakePedestal.isPedestal(
				world.method_8320(pedestal))
				? FarmStalls.vacant(player, guardian.farm(), pedestal, this)
				: guardian.farm().waitingClear(world, pedestal, player, this)
		) : GuardianPedestal.vacant(world, pedestal, player, this);
	}

	private boolean attendantReady() {
		// A worker that is no longer valid, in this world or owned is dropped, and is released
		// only if this event still owns it.
		if (worker != null && (!worker.method_5805() || worker.method_31481()
				|| worker.method_37908() != world || !owns(worker.method_5667()))) {
			if (owns(worker.method_5667())) {
				GuardianRitual.releaseWorker(worker);
				releaseParticipant(worker.method_5667());
			}
			worker = null;
		}
		// Every 20 ticks a new worker is sought among the pedestal's villagers that pass the state
		// checks and are unassigned, nearest to the player first. Reservation runs lazily in that
		// order, so the first one reserved wins.
		if (worker == null && ticks % 20 == 0) {
			worker = GuardianVillages.villagers(world, pedestal).stream()
					.filter(villager -> !villager.method_6109()
							&& !villager.method_5987()
							&& villager.method_6047().method_7960()
							&& !GuardianRitual.assigned(villager))
					.sorted(Comparator.comparingDouble(villager ->
							villager.method_5858(player)))
					.filter(villager -> reserve(DrakeOutpostOwnership.get(world.method_8503())
							.assignments(), List.of(villager.method_5667())))
					.findFirst().orElse(null);
			if (worker != null) {
				worker.method_18400();
				VillagerWork.markWorker(worker);
				DrakeDialogue.chat(player,
						class_2561.method_43471("message.ssc-extras.guardian.capture_fitting"));
			}
		}
		if (worker == null) return false;
		// Ready only within the 6.25 threshold and with the line check passing; navigation stops
		// and the worker faces the player.
		if (worker.method_5858(player) <= 6.25 && worker.method_6057(player)) {
			worker.method_5942().method_6340();
			worker.method_5988().method_35111(player);
			return true;
		}
		// Otherwise the worker walks toward the player at speed .8, and fitting waits.
		GuardianRitual.walk(worker, player.method_19538(), .8);
		return false;
	}

	/**
	 * Gives the carried player a small chance to break free, at most once per game tick.
	 */
	public void struggle() {
		long now = world.method_8510();
		// Rolls only while the grab control is active and the player is in this world.
		if (control == null || !control.active() || lastStruggle == now
				|| player.method_37908() != world) return;
		lastStruggle = now;
		// Each roll has a 5% chance of escape.
		if (player.method_6051().method_43057() < .05F) {
			player.method_7353(
					class_2561.method_43471("message.ssc-extras.guardian.capture_escaped"), true);
			finish();
		}
	}

	@Override
	protected void releaseParticipants() {
		RitualView.end(player, this);
		// Only a grabbed player who never arrived is moved out of any collision.
		if (control != null && !arrived) {
			if (player.method_5805() && player.method_37908() == world
					&& !world.method_8587(player, player.method_5829())) {
				// Fallbacks in order: a safe station near the guardian, one near the last clear
				// spot, then the last clear spot itself if the player's box fits there.
				class_243 clear = VillagerWork.safeStation(player, guardian.method_19538());
				if (clear == null && lastClearPosition != null) {
					clear = VillagerWork.safeStation(player, lastClearPosition);
				}
				if (clear == null && lastClearPosition != null && world.method_8587(player,
						player.method_18377(player.method_18376()).method_30757(lastClearPosition))) {
					clear = lastClearPosition;
				}
				if (clear != null) {
					player.method_33574(clear);
				}
			}
			((Passenger) player).welsaRio$guardianCarried(false);
		}
		// Village captures always pass true; farm deliveries pass true only if the grab happened.
		guardian.finishCapture(this, !farmDelivery || control != null, world);
		if (worker != null && owns(worker.method_5667())) GuardianRitual.releaseWorker(worker);
		if (!farmDelivery && world.method_8321(pedestal) instanceof GuardianOffering offering) {
			offering.cancelFlight(player.method_5667());
		}
		// Control is closed last, after the carry state and reservations are undone.
		if (control != null && control.active()) control.close();
		player.field_6017 = 0;
	}

	/**
	 * Implemented by the player object; the carry flag is set on grab and cleared on arrival or
	 * release.
	 */
	public interface Passenger {
		void welsaRio$guardianCarried(boolean carried);
	}

	/**
	 * Player brain for the carry: no movement input and free look, and stopping it finishes the
	 * event.
	 */
	private final class Hold implements PlayerBrain {
		@Override public class_1937 world() { return world; }
		@Override public class_243 movement() { return class_243.field_1353; }
		@Override public boolean freeLook() { return true; }
		@Override public void stop() { finish(); }
		@Override
		public void think() {
			if (!guardian.method_5805() || guardian.method_31481() || guardian.method_37908() != world) {
				finish();
				return;
			}
			placeOnPedestal();
			// Before arrival the player rides 1.05 along the guardian's heading from field_6283
			// and 0.85 above it.
			double radians = Math.toRadians(guardian.field_6283);
			class_243 destination = arrived ? destination() : guardian.method_19538()
					.method_1031(-Math.sin(radians) * 1.05, 0.85, Math.cos(radians) * 1.05);
			// A fitting spot becomes the last clear position. A blocked spot after arrival ends
			// the event, while before arrival the player is moved anyway.
			if (world.method_8587(player, player.method_5829()
					.method_997(destination.method_1020(player.method_19538())))) {
				lastClearPosition = destination;
			} else if (arrived) {
				finish();
				return;
			}
			player.method_18799(class_243.field_1353);
			player.field_6017 = 0;
			player.method_33574(destination);
		}
	}
}
