/*
 * Runs a repair event in which a nearby villager walks up to a guardian player and applies
 * method_6025 to them at intervals. update() is called per player. On every 40th player tick with
 * no event active and repair needed, it reserves the player and the nearest free villager through
 * DrakeOutpostOwnership assignments and stores the event in GuardianState.repair. It then ticks
 * the stored event. The event ends through finish(), and releaseParticipants() frees the worker
 * and clears the state slot.
 */
package welsario.guardian;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.AssignedNpcEvent;

final class GuardianRepairEvent extends AssignedNpcEvent {
	private final class_3222 player;
	private final class_1646 worker;
	/**
	 * Counts ticks spent next to the player. It resets whenever the worker has to walk, so a heal
	 * needs 40 uninterrupted close ticks.
	 */
	private int ticks;

	private GuardianRepairEvent(class_3222 player, class_1646 worker) {
		this.player = player;
		this.worker = worker;
	}

	/**
	 * Checked both at start and on every tick: stage at least 1, method_8530 true for the world,
	 * player living and attached, no ritual, and method_6032 below method_6063.
	 */
	private static boolean needed(class_3222 player) {
		GuardianState state = RuneboundGuardian.state(player);
		return RuneboundGuardian.stage(player) >= 1 && player.method_51469().method_8530()
			&& player.method_5805() && !state.detached && state.ritualTicks == 0
			&& player.method_6032() < player.method_6063();
	}

	static void update(class_3222 player) {
		GuardianState state = RuneboundGuardian.state(player);
		if (state.repair == null && needed(player) && player.field_6012 % 40 == 0) {
			// Candidates are living villagers within the player's box grown by 16, passing the
			// listed checks, with an empty main hand and no ritual assignment; the closest wins.
			class_1646 worker = player.method_51469().method_8390(class_1646.class,
				player.method_5829().method_1014(16.0),
				villager -> villager.method_5805() && !villager.method_6109()
					&& !villager.method_5987() && !villager.method_6113()
					&& villager.method_6047().method_7960() && !GuardianRitual.assigned(villager)).stream()
				.min(Comparator.comparingDouble(villager -> villager.method_5858(player)))
				.orElse(null);
			if (worker != null) {
				GuardianRepairEvent event = new GuardianRepairEvent(player, worker);
				// The event is stored, and the worker tagged and given a prop, only if both UUIDs
				// can be reserved. Otherwise nothing changes, and the next attempt comes 40 ticks
				// later.
				if (event.reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(),
					List.of(player.method_5667(), worker.method_5667()))) {
					state.repair = event;
					worker.method_5780("ssc_extras_guardian_repair");
					worker.method_5780("ssc_extras_guardian_worker");
					GuardianRitual.prop(worker, class_1802.field_20412);
				}
			}
		}
		if (state.repair != null) state.repair.tick();
	}

	private void tick() {
		// The event ends when repair is no longer needed, the worker is gone or in another world,
		// beyond 1024.0, or either reservation was lost.
		if (!needed(player) || !worker.method_5805() || worker.method_31481()
			|| worker.method_37908() != player.method_37908()
			|| worker.method_5858(player) > 1024.0
			|| !owns(player.method_5667()) || !owns(worker.method_5667())) {
			finish();
			return;
		}
		// Beyond 6.25 the worker walks back toward the player while the event stays paused.
		if (worker.method_5858(player) > 6.25) {
			GuardianRitual.walk(worker, player.method_19538(), 0.8);
			ticks = 0;
			pause();
			return;
		}
		resume();
		worker.method_5942().method_6340();
		worker.method_5988().method_35111(player);
		// For example, close ticks 40, 80 and 120 each trigger a swing, method_6025 with 2.0F, a
		// sound and 4 particles above the player.
		if (++ticks % 40 == 0) {
			worker.method_6104(class_1268.field_5808);
			player.method_6025(2.0F);
			player.method_51469().method_8396(null, player.method_24515(),
				class_3417.field_21077, class_3419.field_15254, 0.7F, 1.0F);
			player.method_51469().method_14199(class_2398.field_11211, player.method_23317(),
				player.method_23318() + 1.0, player.method_23321(), 4, 0.5, 0.5, 0.5, 0.0);
		}
	}

	@Override
	protected void releaseParticipants() {
		// The worker is released only while still owned, and the state slot is cleared only if it
		// still points to this event, so a newer event is not wiped.
		if (owns(worker.method_5667())) GuardianRitual.releaseWorker(worker);
		GuardianState state = RuneboundGuardian.state(player);
		if (state.repair == this) state.repair = null;
	}
}
