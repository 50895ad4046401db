/*
 * Decides which items a drake claim strips from its player and keeps the per-claim bookkeeping for
 * those searches. State holds the flags, a 0–100 check chance and the last processed day, and is
 * written to and read from NBT. tick rolls a due check once per new day, goodService lowers the
 * chance as cooldown days pass, and take sends chosen stacks through takeCarried, which walks the
 * cursor, inventory, accessory slots and rider chests. The catalyst helpers search those same
 * places in a fixed order so feedCatalyst can use up one catalyst where it is stored.
 */
package welsario.events.drakes;

import java.util.EnumSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.items.RegCustomItem;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.Collars;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.RiderChestInventory;
import welsario.items.inventory.CarriedItemSearch;
import welsario.items.morph.AbstractMoldItem;
import welsario.items.morph.Clawthorn;

public final class DrakeConfiscation {
	/**
	 * Items in this tag pass allowed, unless contraband matches them first.
	 */
	public static final class_6862<class_1792> WHITELIST = class_6862.method_40092(class_7924.field_41197, EarthenDrake.id("confiscation_whitelist"));
	private DrakeConfiscation() {}

	/**
	 * One per claim, held in claim.confiscation and changed directly by the goal and by tick;
	 * after a change, dirty must be called so the ownership data is marked for saving.
	 */
	public static final class State {
		boolean initialDone, initialTaken, feedingCatalysts, catalystHint, checkDue, misbehaved;
		/**
		 * Percent chance used in tick against method_43048(100), so the default 10 passes on rolls
		 * below 10.
		 */
		int chance = 10;
		/**
		 * Sentinel for no day recorded yet; tick replaces it without rolling.
		 */
		long lastDay = Long.MIN_VALUE;

		/**
		 * Clamps into 0–100, e.g. 95 + 20 gives 100 and 3 - 5 gives 0.
		 */
		void adjust(int delta) {
			chance = Math.max(0, Math.min(100, chance + delta));
		}

		class_2487 write() {
			var nbt = new class_2487();
			nbt.method_10556("InitialDone", initialDone);
			nbt.method_10556("InitialTaken", initialTaken);
			nbt.method_10556("FeedingCatalysts", feedingCatalysts);
			nbt.method_10556("CatalystHint", catalystHint);
			nbt.method_10556("CheckDue", checkDue);
			nbt.method_10569("Chance", chance);
			nbt.method_10544("LastDay", lastDay);
			nbt.method_10556("Misbehaved", misbehaved);
			return nbt;
		}

		static State read(class_2487 nbt) {
			var state = new State();
			state.initialDone = nbt.method_10577("InitialDone");
			state.initialTaken = nbt.method_10577("InitialTaken");
			state.feedingCatalysts = nbt.method_10577("FeedingCatalysts");
			state.catalystHint = nbt.method_10577("CatalystHint");
			state.checkDue = nbt.method_10577("CheckDue");
			state.misbehaved = nbt.method_10577("Misbehaved");
			// Stored chance is clamped again on read, so an out-of-range value loads inside 0–100.
			state.chance = Math.max(0, Math.min(100, nbt.method_10550("Chance")));
			state.lastDay = nbt.method_10537("LastDay");
			return state;
		}
	}

	/**
	 * Kinds of forbidden item; line is the dialogue key the goal says when that kind is found.
	 */
	enum Contraband {
		KEY("contraband_key"),
		INHIBITOR("contraband_inhibitor"),
		LAVA("contraband_lava");

		final String line;

		Contraband(String line) {
			this.line = line;
		}
	}

	/**
	 * Checks in order: cleansing key, the three inhibitor items, then class_1802.field_8187; the
	 * first match wins and null means the stack is not contraband.
	 */
	static Contraband contraband(class_1799 item) {
		if (item.method_31574(Collars.CLEANSING_KEY))
			return Contraband.KEY;
		if (item.method_31574(RegCustomItem.INHIBITOR) || item.method_31574(RegCustomItem.POWERFUL_INHIBITOR) || item.method_31574(RegCustomItem.CREATIVE_INHIBITOR))
			return Contraband.INHIBITOR;
		if (item.method_31574(class_1802.field_8187))
			return Contraband.LAVA;
		return null;
	}

	/**
	 * Empty stacks always pass; contraband never passes, even when tagged; anything else passes if
	 * it has the whitelist tag or MSI_condition accepts it with a null first argument.
	 */
	static boolean allowed(class_1799 item) {
		return item.method_7960() || contraband(item) == null && (item.method_31573(WHITELIST) || IsMorphScaleItemCondition.MSI_condition(null, item));
	}

	/**
	 * floorDiv rounds toward negative infinity, so a time of 47999 is day 1 and -1 is day -1. The
	 * first call only records the day. A later day rolls once however many days were skipped, and
	 * only for a finished initial search on a living, non-soulbound claim that is not awaiting
	 * respawn and has no check pending, so a failed roll never clears a pending check. An earlier
	 * day changes nothing.
	 */
	static void tick(class_3222 player, DrakeOutpostOwnership.Claim claim) {
		var state = claim.confiscation;
		long day = Math.floorDiv(player.method_37908().method_8532(), 24_000L);
		if (state.lastDay == Long.MIN_VALUE) {
			state.lastDay = day;
			dirty(player);
		} else if (day > state.lastDay) {
			state.lastDay = day;
			if (state.initialDone && !claim.soulbound && player.method_5805() && !player.method_7337() && !player.method_7325() && !claim.awaitingRespawn && !state.checkDue)
				state.checkDue = player.method_6051().method_43048(100) < state.chance;
			dirty(player);
		}
	}

	/**
	 * misbehaved collects any escape attempt even when no day boundary is crossed.
	 */
	static void goodService(DrakeOutpostOwnership.Claim claim, int oldCooldown, int newCooldown) {
		var state = claim.confiscation;
		state.misbehaved |= claim.tryingToEscape;
		// Counts 24000 boundaries crossed, e.g. old 23000 and new 49000 give 2 - 0 = 2; no gain
		// returns early.
		int days = newCooldown / 24_000 - oldCooldown / 24_000;
		if (days <= 0)
			return;
		if (!claim.tryingToEscape)
			state.adjust(-Math.max(0, days - (state.misbehaved ? 1 : 0)));
		// Reset after each counted period, so earlier misbehaviour only affects one period.
		state.misbehaved = claim.tryingToEscape;
	}

	/**
	 * Marks the server's ownership data via method_80 so claim and state changes are saved.
	 */
	static void dirty(class_3222 player) {
		DrakeOutpostOwnership.get(player.method_5682()).method_80();
	}

	/**
	 * Sends every taken stack to storage.cargo, retains nothing, and marks the data dirty.
	 */
	static EnumSet<Contraband> take(class_3222 player, DrakeConfiscationStorage storage, boolean initial, boolean keepCatalysts) {
		var found = take(player, storage.cargo::add, initial, keepCatalysts, ignored -> false);
		dirty(player);
		return found;
	}

	public static void takeInitial(class_3222 player, Consumer<class_1799> destination) {
		takeInitial(player, destination, ignored -> false);
	}

	/**
	 * Initial strip to any destination; catalysts are never kept here, and retained stacks stay
	 * with the player.
	 */
	public static void takeInitial(class_3222 player, Consumer<class_1799> destination, Predicate<class_1799> retained) {
		take(player, destination, true, false, retained);
	}

	private static EnumSet<Contraband> take(class_3222 player, Consumer<class_1799> destination, boolean initial, boolean keepCatalysts, Predicate<class_1799> retained) {
		// EnumSet records each contraband kind once, however many stacks of it are taken.
		var found = EnumSet.noneOf(Contraband.class);
		// The initial search takes everything not allowed; later checks only take contraband.
		Predicate<class_1799> take = item -> !item.method_7960() && !retained.test(item)
				&& (initial ? !allowed(item)
				&& (!MoldedDrake.active(player) || !(item.method_7909() instanceof AbstractMoldItem) && !item.method_31574(Clawthorn.ITEM) && !item.method_31574(class_1802.field_8175))
				&& (!keepCatalysts || !item.method_31574(RegCustomItem.CATALYST)) : contraband(item) != null);
		// The kind is recorded before the stack goes to destination.
		takeCarried(player, take, item -> {
			var kind = contraband(item);
			if (kind != null)
				found.add(kind);
			destination.accept(item);
		});
		return found;
	}

	/**
	 * Order matters: close any screen, search the inventory, then the cursor, then accessory
	 * slots, then playerStorage, and finally flag the inventory and open handler. Stacks that are
	 * not taken whole are searched inside through CarriedItemSearch, with carriedChest opening
	 * rider chests.
	 */
	public static void takeCarried(class_3222 player, Predicate<class_1799> take, Consumer<class_1799> destination) {
		// Close any open screen while keeping the cursor stack.
		if (player.field_7512 != player.field_7498) {
			var held = player.field_7512.method_34255();
			player.field_7512.method_34254(class_1799.field_8037);
			player.method_7346();
			// field_7512 is read again after method_7346, so the held stack goes on whichever
			// handler is open after closing.
			player.field_7512.method_34254(held);
		}
		var search = new CarriedItemSearch(player, take, destination, stack -> carriedChest(player, stack));
		var inventory = player.method_31548();
		search.inventory(inventory);

		// The cursor is either taken whole and cleared, or searched inside.
		var cursor = player.field_7512.method_34255();
		if (take.test(cursor)) {
			player.field_7512.method_34254(class_1799.field_8037);
			destination.accept(cursor);
		} else {
			search.contents(cursor);
		}

		// A null io means no accessory slots are searched; the backend, when present, supplies the
		// slot map instead of io.
		var io = AccessoryEquipment.slots();
		if (io != null) {
			var slots = AccessoryEquipment.backend() == null ? io.getEntitySlots(player) : AccessoryEquipment.backend().allSlots(player);
			if (slots != null) for (var entry : slots.entrySet()) {
				for (int i = 0; i < entry.getValue().size(); i++) {
					var stack = io.getEntitySlot(player, entry.getKey().method_15442(), entry.getKey().method_15441(), i);
					if (stack != null) {
						if (take.test(stack))
							AccessoryEquipment.clear(player, io, entry.getKey().method_15442(), entry.getKey().method_15441(), i, destination);
						else
							search.contents(stack);
					}
				}
			}
		}
		// method_5431 and method_7623 run after all removals so the changes are flagged together.
		search.playerStorage();
		inventory.method_5431();
		player.field_7512.method_7623();
	}

	/**
	 * Returns null for anything but a rider's chest; the equipped chest uses the shared
	 * RiderChestInventory.get, others get a new wrapper around the stack.
	 */
	public static class_1263 carriedChest(class_3222 player, class_1799 stack) {
		if (!stack.method_31574(DrakeEquipment.RIDERS_CHEST))
			return null;
		return stack == RiderChestInventory.equipped(player) ? RiderChestInventory.get(player) : new RiderChestInventory(player, stack);
	}

	/**
	 * Pairs a catalyst stack with a callback that writes a stack back where it was found.
	 */
	private record Dose(class_1799 stack, Consumer<class_1799> replace) {}

	/**
	 * First slot holding a catalyst wins; slot is copied because the lambda needs an effectively
	 * final index.
	 */
	private static Dose catalystIn(class_1263 inventory) {
		for (int i = 0; i < inventory.method_5439(); i++)
			if (inventory.method_5438(i).method_31574(RegCustomItem.CATALYST)) {
				int slot = i;
				return new Dose(inventory.method_5438(i), item -> {
					inventory.method_5447(slot, item);
					inventory.method_5431();
				});
			}
		return null;
	}

	private static Dose catalystInChest(class_3222 player, class_1799 stack) {
		if (!stack.method_31574(DrakeEquipment.RIDERS_CHEST))
			return null;
		return catalystIn(stack == RiderChestInventory.equipped(player) ? RiderChestInventory.get(player) : new RiderChestInventory(player, stack));
	}

	/**
	 * Search order: inventory slots, cursor, a chest on the cursor, chests in inventory slots,
	 * then accessory slots, checking a direct catalyst before a chest inside each; the first hit
	 * is returned.
	 */
	private static Dose catalyst(class_3222 player) {
		var dose = catalystIn(player.method_31548());
		if (dose != null)
			return dose;
		var cursor = player.field_7512.method_34255();
		if (cursor.method_31574(RegCustomItem.CATALYST))
			return new Dose(cursor, player.field_7512::method_34254);
		dose = catalystInChest(player, cursor);
		if (dose != null)
			return dose;
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			dose = catalystInChest(player, player.method_31548().method_5438(i));
			if (dose != null)
				return dose;
		}
		var io = AccessoryEquipment.slots();
		if (io == null)
			return null;
		var slots = AccessoryEquipment.backend() == null ? io.getEntitySlots(player) : AccessoryEquipment.backend().allSlots(player);
		if (slots != null) for (var entry : slots.entrySet()) for (int i = 0; i < entry.getValue().size(); i++) {
			var stack = io.getEntitySlot(player, entry.getKey().method_15442(), entry.getKey().method_15441(), i);
			if (stack != null) {
				if (stack.method_31574(RegCustomItem.CATALYST)) {
					int slot = i;
					return new Dose(stack, item -> io.setEntitySlot(player, entry.getKey().method_15442(), entry.getKey().method_15441(), slot, item));
				}
				dose = catalystInChest(player, stack);
				if (dose != null)
					return dose;
			}
		}
		return null;
	}

	/**
	 * Uses the same search as feedCatalyst, so both find the same dose when nothing changes in
	 * between.
	 */
	static boolean hasCatalyst(class_3222 player) {
		return catalyst(player) != null;
	}

	static void feedCatalyst(class_3222 player, DrakeConfiscationStorage storage) {
		var dose = catalyst(player);
		if (dose == null)
			return;
		// Splits one item off, e.g. a stack of 3 leaves 2, then writes the reduced stack back
		// before method_7910 runs on the split item; any non-empty result goes to cargo.
		var food = dose.stack().method_7971(1);
		dose.replace().accept(dose.stack());
		var result = food.method_7910(player.method_37908(), player);
		if (!result.method_7960())
			storage.cargo.add(result);
		dirty(player);
		player.field_7512.method_7623();
	}
}
