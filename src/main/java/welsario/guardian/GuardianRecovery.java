/*
 * Handles a guardian's core while the player is detached from it: a per-tick driver, giving up,
 * and returning the core to a village pedestal through a trader. tick() keeps one
 * GuardianCoreRecoveryEvent on the core record and passes it the village binding. returnByTrader()
 * and waitingBody() take such an event as run and use it to check and register workers and bodies.
 * Every move of the core item goes through editCore(), which finds the stack wherever the record
 * says it is held, including inside container items, and applies a change to it.
 */
package welsario.guardian;

import java.util.Comparator;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3990;

import welsario.mixin.GuardianSpawnerAccessor;

public final class GuardianRecovery {

	private GuardianRecovery() {
	}

	/**
	 * Reads the world's spawner list through the mixin accessor; any class_3990 instance in it
	 * blocks giving up.
	 */
	public static boolean tradersSpawn(class_3218 world) {
		return ((GuardianSpawnerAccessor) world).welsaRio$spawners().stream()
			.anyMatch(class_3990.class::isInstance);
	}

	/**
	 * Giving up needs a living, detached player outside a ritual, plus a core record that is not
	 * destroyed and whose world exists and has no class_3990 spawner.
	 */
	public static boolean canGiveUp(class_3222 player) {
		GuardianState state = RuneboundGuardian.state(player);
		GuardianWorldState.Core core = GuardianCores.record(player);
		class_3218 world = core == null ? null : player.method_5682().method_3847(core.world);
		return player.method_5805() && state.detached && state.ritualTicks == 0
			&& core != null && !core.destroyed && world != null && !tradersSpawn(world);
	}

	/**
	 * The order matters. The core stack is tagged Abandoned while the record still points to it,
	 * and only then is the record marked destroyed and saved, before destroyOwner runs.
	 */
	public static void giveUp(class_3222 player) {
		if (!canGiveUp(player)) return;
		editCore(player, stack -> stack.method_7948().method_10556("Abandoned", true));
		player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.give_up"), false);
		GuardianCores.record(player).destroyed = true;
		GuardianWorldState.get(player.method_5682()).method_80();
		GuardianCores.destroyOwner(player);
	}

	/**
	 * Any stop condition, including a ritual on the bound village, clears all recovery progress
	 * through stop(). Otherwise the run is created on first need, ticked, and the world state
	 * saved on every call.
	 */
	public static void tick(class_3222 player, GuardianWorldState.Village binding) {
		GuardianWorldState.Core core = GuardianCores.record(player);
		GuardianState state = RuneboundGuardian.state(player);
		if (core == null) return;
		if (!player.method_5805() || core.destroyed || !state.detached || state.ritualTicks > 0
			|| binding != null && binding.ritualTicks > 0) {
			stop(player);
			return;
		}
		if (core.recoveryRun == null) core.recoveryRun = new GuardianCoreRecoveryEvent(player, core);
		core.recoveryRun.tick(binding);
		GuardianWorldState.get(player.method_5682()).method_80();
	}

	/**
	 * Ends only the running event. The core's rescuer, body and counters are kept, unlike in
	 * stop().
	 */
	public static void suspend(class_3222 player) {
		GuardianWorldState.Core core = GuardianCores.record(player);
		if (core != null && core.recoveryRun != null) {
			core.recoveryRun.finish();
			core.recoveryRun = null;
		}
	}

	public static void stop(class_3222 player) {
		GuardianWorldState.Core core = GuardianCores.record(player);
		if (core == null) return;
		suspend(player);
		core.recoveryBody = null;
		core.rescuer = null;
		core.insertionTicks = 0;
		core.recoveryTicks = 0;
		GuardianWorldState.Village village = GuardianVillages.claim(player);
		// Village timers are left untouched while that village is running a ritual.
		if (village != null && village.ritualTicks == 0) {
			village.recoveryTicks = 0;
			village.rebuildTicks = 0;
		}
		GuardianWorldState.get(player.method_5682()).method_80();
	}

	/**
	 * Returns true once the core has been handed to a worker or dropped on the pedestal; after
	 * that, traderReturned keeps the method from acting again. The player's canGiveUp flag is
	 * refreshed here and synced only when it changes.
	 */
	static boolean returnByTrader(class_3222 player, GuardianWorldState.Village village,
			GuardianCoreRecoveryEvent run) {
		GuardianState state = RuneboundGuardian.state(player);
		boolean giveUp = canGiveUp(player);
		if (state.canGiveUp != giveUp) {
			state.canGiveUp = giveUp;
			state.sync();
		}
		GuardianWorldState.Core core = GuardianCores.record(player);
		// Any of these cases cancels the trader countdown and zeroes it, so a later attempt starts
		// again from 0.
		if (giveUp || village == null || core.traderReturned) {
			if (core.traderTicks != 0) {
				core.traderTicks = 0;
				GuardianWorldState.get(player.method_5682()).method_80();
			}
			return false;
		}

		// The countdown is capped at 300. Once it reaches 300, every later call retries the
		// hand-off until one succeeds.
		core.traderTicks = Math.min(300, core.traderTicks + 1);
		GuardianWorldState.get(player.method_5682()).method_80();
		if (core.traderTicks < 300) return false;
		class_3218 source = player.method_5682().method_3847(core.world);
		// If the current holder is a villager the run cannot use, the method waits instead of
		// taking the core from it.
		if (source != null && core.holder != null
			&& source.method_14190(core.holder) instanceof class_1646 holder
			&& !run.available(holder)) return false;
		class_3218 world = player.method_5682().method_3847(village.world);
		if (world == null) return false;
		world.method_22350(village.pedestal);
		if (!GuardianPedestal.intact(world, village.pedestal)) return false;
		class_243 pedestal = GuardianPedestal.position(village.pedestal);
		// There are two ways back. When method_19500 holds for the pedestal, a villager carries
		// the core to a waiting body; otherwise the core is dropped as an item on the pedestal.
		if (world.method_19500(village.pedestal)) {
			GuardianShellEntity body = waitingBody(player, village, world, pedestal, run);
			if (body == null) return false;
			// Among the villagers passing the filter, the one nearest the body is chosen. The
			// filter requires an empty main-hand stack, availability to the run, and either no
			// ritual assignment or being the recorded rescuer.
			class_1646 worker = GuardianVillages.villagers(world, village.pedestal).stream()
				.filter(villager -> !villager.method_6109() && !villager.method_5987()
					&& villager.method_6047().method_7960() && run.available(villager)
					&& (!GuardianRitual.assigned(villager) || villager.method_5667().equals(core.rescuer)))
				.min(Comparator.comparingDouble(villager -> villager.method_5858(body)))
				.orElse(null);
			// With no candidate, a new villager is made, placed at a safe station before spawning,
			// and removed again if a later step fails.
			boolean created = worker == null;
			if (created) worker = class_1299.field_6077.method_5883(world);
			if (worker == null) return false;
			class_243 station = GuardianRitual.safeStation(worker, body.method_19538(), 0);
			if (station == null) return false;
			if (created) {
				worker.method_5808(station.field_1352, station.field_1351, station.field_1350, 0.0F, 0.0F);
				worker.method_5943(world, world.method_8404(body.method_24515()),
					class_3730.field_16467, null, null);
				worker.method_5614(0);
				worker.method_5971();
				if (!world.method_8649(worker)) return false;
			}
			if (!run.worker(worker)) {
				if (created) worker.method_31472();
				return false;
			}
			class_1646 finalWorker = worker;
			// One copied item goes into the worker's hand and the source stack shrinks by one, so
			// the core moves rather than duplicates.
			if (!editCore(player, stack -> {
				finalWorker.method_5673(class_1304.field_6173, stack.method_46651(1));
				stack.method_7934(1);
			})) {
				run.resetWork();
				if (created) worker.method_31472();
				return false;
			}
			// Progress is reset and the worker is pinned at the station with navigation stopped
			// and zero velocity. Its hand is then recorded as the core's location, and
			// insertionTicks and rebuildTicks set to 1 start those phases.
			core.recoveryTicks = 0;
			worker.method_5942().method_6340();
			worker.method_18799(class_243.field_1353);
			worker.method_5808(station.field_1352, station.field_1351, station.field_1350, 0.0F, 0.0F);
			worker.method_5946(class_1304.field_6173, 2.0F);
			GuardianCores.observe(worker.method_6047(), worker, "entity");
			core.insertionTicks = 1;
			village.rebuildTicks = 1;
			state.recoveryHintPending = true;
			state.traderRecoveryHint = true;
		} else {
			// The one-element array lets the lambda report whether the item entity spawned; the
			// source stack shrinks only in that case.
			boolean[] inserted = new boolean[1];
			editCore(player, stack -> {
				class_1542 item = new class_1542(world, pedestal.field_1352,
					pedestal.field_1351 + 0.25, pedestal.field_1350, stack.method_46651(1));
				item.method_18799(class_243.field_1353);
				item.method_35190();
				item.method_6988();
				if (world.method_8649(item)) {
					stack.method_7934(1);
					GuardianCores.observe(item);
					inserted[0] = true;
				}
			});
			if (!inserted[0]) return false;
			run.resetWork();
			player.method_7353(
				class_2561.method_43471("message.ssc-extras.guardian.trader_pedestal"), false);
		}
		core.traderReturned = true;
		core.traderTicks = 0;
		// recoveryBlackout of 25 and the cleared canGiveUp flag go out together in one sync().
		state.recoveryBlackout = 25;
		state.canGiveUp = false;
		state.sync();
		return true;
	}

	/**
	 * Returns the shell that will receive the core, or null to wait. The pedestal chunk, and the
	 * body's chunk if one is recorded, must be loaded. A recorded body is reused only if it is
	 * alive and within 16384.0 of the pedestal by method_5707; if it already holds a core, the
	 * method waits. Otherwise a new shell is made at the pedestal facing 180 and spawned only if
	 * method_17892 accepts it.
	 */
	static GuardianShellEntity waitingBody(class_3222 player, GuardianWorldState.Village village,
			class_3218 world, class_243 pedestal, GuardianCoreRecoveryEvent run) {
		if (!world.method_37116(new class_1923(village.pedestal).method_8324())) return null;
		if (village.bodyPos != null) {
			world.method_22350(village.bodyPos);
			if (!world.method_37116(new class_1923(village.bodyPos).method_8324())) return null;
		}
		GuardianShellEntity body = village.body == null ? null
			: world.method_14190(village.body) instanceof GuardianShellEntity shell && shell.method_5805()
				? shell : null;
		if (body != null && body.method_5707(pedestal) > 16384.0) body = null;
		if (body != null && !body.core.method_7960()) return null;
		if (body == null) {
			body = GuardianCores.SHELL.method_5883(world);
			body.method_5808(pedestal.field_1352, pedestal.field_1351, pedestal.field_1350,
				180.0F, 0.0F);
			if (!world.method_17892(body)) return null;
			body.formerOwner = player.method_5667();
			body.stage(3);
			body.energy = 100.0;
			body.method_6033(26.0F);
			if (!world.method_8649(body)) return null;
			village.body = body.method_5667();
		}
		if (!run.body(body)) return null;
		body.work(0);
		// The body's UUID and position are saved so later calls find it again and can load its
		// chunk.
		village.bodyPos = body.method_24515();
		GuardianWorldState.get(player.method_5682()).method_80();
		return body;
	}

	/**
	 * Follows the record's holder, trying in turn: an item entity, a player's cursor stack and
	 * then inventory, a living entity's equipment slots, any inventory holder, and finally the
	 * block inventory at core.pos when the location is "block". Returns true only if a stack with
	 * core.id was found and changed.
	 */
	private static boolean editCore(class_3222 player, Consumer<class_1799> change) {
		GuardianWorldState.Core core = GuardianCores.record(player);
		class_3218 world = player.method_5682().method_3847(core.world);
		if (world == null) return false;
		class_1297 holder = core.holder == null ? null : world.method_14190(core.holder);
		if (holder instanceof class_1542 item) {
			class_1799 stack = item.method_6983();
			if (!editStack(stack, core.id, change, 0)) return false;
			// The edited stack is set back on the item entity, and the entity is removed if the
			// change left the stack empty.
			item.method_6979(stack);
			if (stack.method_7960()) item.method_31472();
			return true;
		}
		if (holder instanceof class_3222 owner) {
			class_1799 cursor = owner.field_7512.method_34255();
			boolean changed = editStack(cursor, core.id, change, 0)
				|| editInventory(owner.method_31548(), core.id, change);
			// method_34252 runs after a change to either the cursor stack or the inventory.
			if (changed) owner.field_7512.method_34252();
			return changed;
		}
		if (holder instanceof class_1309 entity) {
			for (class_1304 slot : class_1304.values()) {
				class_1799 stack = entity.method_6118(slot);
				if (editStack(stack, core.id, change, 0)) {
					entity.method_5673(slot, stack);
					return true;
				}
			}
		}
		if (holder instanceof class_1263 holderInventory
			&& editInventory(holderInventory, core.id, change)) return true;
		if (core.location.equals("block")) {
			world.method_22350(core.pos);
			if (world.method_8321(core.pos) instanceof class_1263 inventory)
				return editInventory(inventory, core.id, change);
		}
		return false;
	}

	/**
	 * Stops at the first slot whose stack, or nested content, holds the core, writes that stack
	 * back and calls method_5431.
	 */
	private static boolean editInventory(class_1263 inventory, UUID id, Consumer<class_1799> change) {
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			class_1799 stack = inventory.method_5438(slot);
			if (editStack(stack, id, change, 0)) {
				inventory.method_5447(slot, stack);
				inventory.method_5431();
				return true;
			}
		}
		return false;
	}

	/**
	 * First matches the stack itself by GuardianCores.id, otherwise searches its "Items" list (10
	 * is the NBT compound type), read under BlockEntityTag when that key is present. A stack
	 * failing method_7985 is skipped at once, and depth caps nesting at 16 levels.
	 */
	private static boolean editStack(class_1799 stack, UUID id, Consumer<class_1799> change,
			int depth) {
		if (stack.method_7960() || depth > 16 || !stack.method_7985()) return false;
		if (id.equals(GuardianCores.id(stack))) {
			change.accept(stack);
			return true;
		}
		class_2487 tag = stack.method_7969();
		if (tag.method_10545("BlockEntityTag")) tag = tag.method_10562("BlockEntityTag");
		class_2499 items = tag.method_10554("Items", 10);
		for (int slot = 0; slot < items.size() && depth < 16; slot++) {
			class_2487 itemTag = items.method_10602(slot);
			// Children are decoded copies, so a changed child is written back into its compound,
			// or removed from the list if it is now empty.
			class_1799 child = class_1799.method_7915(itemTag);
			if (!editStack(child, id, change, depth + 1)) continue;
			if (child.method_7960()) items.method_10536(slot);
			else child.method_7953(itemTag);
			return true;
		}
		return false;
	}
}
