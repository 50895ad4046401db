/*
 * Holds confiscated item stacks for one drake stable and stores them in chests inside the pillager
 * outpost or mansion whose structure contains that stable. resolveBuilding finds and caches the
 * building bounds and room boxes. destination then picks an existing chest with space, or plans a
 * new double chest, together with a reachable spot for the guard to stand. deliver is called once
 * the guard is near that spot; it places the chest if one is planned and moves the cargo in. write
 * and read carry the whole state through NBT.
 */
package welsario.drake;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2595;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

final class DrakeConfiscationStorage {
	/**
	 * Bounding box of the stable piece; belongs matches a structure start to this storage by
	 * comparing a stable piece's box to it.
	 */
	final class_3341 stable;
	/**
	 * Created fresh for each instance and not written by write, so a storage loaded through read
	 * gets a new value.
	 */
	final UUID reservation = UUID.randomUUID();
	final List<class_1799> cargo = new ArrayList<>();
	/**
	 * Both halves of every double chest placed by deliver are added, so each new chest adds two
	 * entries.
	 */
	final List<class_2338> chests = new ArrayList<>();
	final List<class_3341> rooms = new ArrayList<>();
	/**
	 * Null until resolveBuilding succeeds, after which it is never recomputed.
	 */
	class_3341 building;

	DrakeConfiscationStorage(class_3341 stable) {
		this.stable = stable;
	}

	/**
	 * Returns true once building is set; fails if the stable's centre chunk is unloaded or no
	 * matching outpost or mansion start holds this stable.
	 */
	boolean resolveBuilding(class_3218 world) {
		if (building != null) return true;
		var sheetPos = stable.method_22874();
		if (!world.method_22340(sheetPos)) return false;
		var registry = world.method_30349().method_30530(class_7924.field_41246);
		var outpost = registry.method_10223(new class_2960("minecraft", "pillager_outpost"));
		var mansion = registry.method_10223(new class_2960("minecraft", "mansion"));
		for (var start : world.method_27056().method_41035(new class_1923(sheetPos), type -> type == outpost || type == mansion)) {
			if (!belongs(start)) continue;
			// Stable pieces are dropped so neither the building bounds nor the rooms include the
			// stable itself.
			var pieces = start.method_14963().stream()
					.filter(piece -> !(piece instanceof DrakeStablePiece)).toList();
			if (pieces.isEmpty()) return false;
			// An outpost uses only its first remaining piece, which becomes the single room; a
			// mansion's building is the box enclosing all its pieces, and each piece becomes its
			// own room.
			building = start.method_16656() == outpost
					? pieces.get(0).method_14935()
					: class_3341.method_35413(pieces.stream().map(class_3443::method_14935).toList()).orElse(null);
			if (start.method_16656() == outpost) rooms.add(building);
			else pieces.forEach(piece -> rooms.add(piece.method_14935()));
			DrakeOutpostOwnership.get(world.method_8503()).method_80();
			return building != null;
		}
		return false;
	}

	private boolean belongs(class_3449 start) {
		return start.method_14963().stream().anyMatch(piece -> piece instanceof DrakeStablePiece stablePiece
				&& stablePiece.method_14935().equals(stable));
	}

	record Destination(class_2338 chest, class_2338 partner, class_2338 stand, boolean create) {
	}

	Destination destination(class_1604 guard) {
		var world = (class_3218) guard.method_37908();
		if (!resolveBuilding(world)) return null;
		// For an outpost this is the building box; for a mansion it is the box of the first
		// non-stable piece.
		var region = rooms.isEmpty() ? building : rooms.get(0);
		for (var chest : chests) {
			if (!region.method_14662(chest) || !world.method_22340(chest)) continue;
			var inventory = inventory(world, chest);
			// An existing chest is skipped unless at least one cargo stack could fit somewhere in
			// it.
			if (inventory == null || cargo.stream().noneMatch(stack -> space(inventory, stack))) continue;
			var stand = approach(guard, chest);
			if (stand != null) return new Destination(chest, null, stand, false);
		}
		// The last listed chest inside the region, which is the one added most recently there,
		// becomes the anchor new chests cluster around.
		var anchor = chests.stream().filter(region::method_14662).reduce((first, last) -> last).orElse(null);
		var slots = new ArrayList<class_2338>();
		for (class_2338 mutable : class_2338.method_10094(region.method_35415(), region.method_35416(), region.method_35417(),
				region.method_35418(), region.method_35419(), region.method_35420())) {
			// A new double chest needs its east neighbour inside the region too, because the
			// partner half goes there.
			if (!region.method_14662(mutable.method_10078())) continue;
			if (free(world, mutable) && free(world, mutable.method_10078())) slots.add(mutable.method_10062());
		}
		// Without an anchor, height dominates: a slot one block higher costs 10000 more, so a slot
		// at the floor with squared guard distance 400 scores 400 and beats one a block up at
		// distance 1, which scores 10001.
		slots.sort(java.util.Comparator.comparingDouble(pos -> anchor == null
				? (pos.method_10264() - region.method_35416()) * 10000.0 + pos.method_19770(guard.method_19538())
				: pos.method_10262(anchor)));
		for (var slot : slots) {
			var stand = approach(guard, slot);
			if (stand != null) return new Destination(slot, slot.method_10078(), stand, true);
		}
		return null;
	}

	/**
	 * A cell is free when it is inside the building and, if rooms exist, inside some room, with
	 * air at it and above, a solid top face below, and no living non-spectator entity in its
	 * block.
	 */
	private boolean free(class_3218 world, class_2338 pos) {
		return building.method_14662(pos) && world.method_22340(pos) && world.method_24794(pos)
				&& world.method_22347(pos) && world.method_22347(pos.method_10084())
				&& world.method_8320(pos.method_10074()).method_26206(world, pos.method_10074(), net.minecraft.class_2350.field_11036)
				&& (rooms.isEmpty() || rooms.stream().anyMatch(region -> region.method_14662(pos)))
				&& world.method_8333(null, new class_238(pos), entity -> entity.method_5805() && !entity.method_7325()).isEmpty();
	}

	private class_2338 approach(class_1604 guard, class_2338 chest) {
		var world = (class_3218) guard.method_37908();
		// East is not tried, matching the side a new chest's partner takes.
		for (var side : new net.minecraft.class_2350[] {net.minecraft.class_2350.field_11043, net.minecraft.class_2350.field_11035, net.minecraft.class_2350.field_11039}) {
			var stand = chest.method_10093(side);
			if (!world.method_22340(stand) || !world.method_22347(stand) || !world.method_22347(stand.method_10084())
					|| !world.method_8320(stand.method_10074()).method_26206(world, stand.method_10074(), net.minecraft.class_2350.field_11036)) continue;
			var path = guard.method_5942().method_6348(stand, 0);
			// A path that ends short of the stand does not count.
			if (path != null && path.method_21655()) return stand;
		}
		return null;
	}

	boolean deliver(class_1604 guard, Destination destination) {
		var world = (class_3218) guard.method_37908();
		// The guard must be within a squared distance of 4, two blocks, of the stand's centre.
		if (guard.method_5707(class_243.method_24955(destination.stand())) > 4) return false;
		if (destination.create()) {
			// Rechecked because blocks or entities may have moved into the cells since destination
			// planned them.
			if (!free(world, destination.chest()) || !free(world, destination.partner())) return false;
			var chest = net.minecraft.class_2246.field_10034.method_9564().method_11657(class_2281.field_10768, net.minecraft.class_2350.field_11043);
			// The first cell is written twice: once as a plain chest, then again after its partner
			// is placed, with the paired chest type that matches the partner.
			world.method_8652(destination.chest(), chest, 3);
			world.method_8652(destination.partner(), chest.method_11657(class_2281.field_10770, class_2745.field_12571), 3);
			world.method_8652(destination.chest(), chest.method_11657(class_2281.field_10770, class_2745.field_12574), 3);
			chests.add(destination.chest());
			chests.add(destination.partner());
		}
		var inventory = inventory(world, destination.chest());
		if (inventory == null) return false;
		// Stacks that don't fit keep their remaining count in cargo for a later trip; only emptied
		// stacks are removed, and the method still returns true.
		for (var stack : cargo) insert(inventory, stack);
		cargo.removeIf(class_1799::method_7960);
		inventory.method_5431();
		DrakeOutpostOwnership.get(world.method_8503()).method_80();
		guard.method_6104(net.minecraft.class_1268.field_5808);
		world.method_8396(null, destination.chest(), net.minecraft.class_3417.field_14823, net.minecraft.class_3419.field_15245, 0.7f, 1f);
		return true;
	}

	private static class_1263 inventory(class_3218 world, class_2338 pos) {
		var state = world.method_8320(pos);
		return world.method_8321(pos) instanceof class_2595 && state.method_26204() instanceof class_2281 chestBlock
				? class_2281.method_17458(chestBlock, state, world, pos, false) : null;
	}

	private static boolean space(class_1263 inventory, class_1799 stack) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			var slot = inventory.method_5438(i);
			// A slot counts as space when it is empty or holds a combinable stack below the
			// smaller of the inventory's and the item's maximum count.
			if (slot.method_7960() || class_1799.method_31577(slot, stack) && slot.method_7947() < Math.min(inventory.method_5444(), slot.method_7914()))
				return true;
		}
		return false;
	}

	private static void insert(class_1263 inventory, class_1799 stack) {
		// Pass 0 tops up matching stacks, pass 1 fills empty slots: 40 items against a slot
		// holding 50 with a limit of 64 move 14 there, then the other 26 go into the first empty
		// slot.
		for (int pass = 0; pass < 2; pass++) for (int i = 0; i < inventory.method_5439() && !stack.method_7960(); i++) {
			var slot = inventory.method_5438(i);
			var limit = Math.min(inventory.method_5444(), stack.method_7914());
			if (pass == 0 && !slot.method_7960() && class_1799.method_31577(slot, stack)) {
				int amount = Math.min(stack.method_7947(), Math.max(0, limit - slot.method_7947()));
				slot.method_7933(amount);
				stack.method_7934(amount);
			} else if (pass == 1 && slot.method_7960()) {
				inventory.method_5447(i, stack.method_7971(Math.min(stack.method_7947(), limit)));
			}
		}
	}

	class_2487 write() {
		var root = new class_2487();
		root.method_10539("Stable", box(stable));
		if (building != null) root.method_10539("Building", box(building));
		var roomList = new class_2499();
		for (var room : rooms) {
			var data = new class_2487();
			data.method_10539("Box", box(room));
			roomList.add(data);
		}
		root.method_10566("Rooms", roomList);
		root.method_10564("Chests", chests.stream().mapToLong(class_2338::method_10063).toArray());
		var list = new class_2499();
		// Empty stacks are skipped here, and read skips them as well.
		for (var stack : cargo) if (!stack.method_7960()) list.add(stack.method_7953(new class_2487()));
		root.method_10566("Cargo", list);
		return root;
	}

	static DrakeConfiscationStorage read(class_2487 root) {
		var stable = readBox(root.method_10561("Stable"));
		// Without a six-value stable box there is nothing to match a structure against, so no
		// storage is built.
		if (stable == null) return null;
		var result = new DrakeConfiscationStorage(stable);
		result.building = readBox(root.method_10561("Building"));
		// 10 is the NBT compound type, so only compound entries are read as rooms.
		for (var element : root.method_10554("Rooms", 10)) {
			var room = readBox(((class_2487) element).method_10561("Box"));
			if (room != null) result.rooms.add(room);
		}
		for (long value : root.method_10565("Chests")) result.chests.add(class_2338.method_10092(value));
		for (var element : root.method_10554("Cargo", 10)) {
			var stack = class_1799.method_7915((class_2487) element);
			if (!stack.method_7960()) result.cargo.add(stack);
		}
		return result;
	}

	private static int[] box(class_3341 box) {
		return new int[] {
				box.method_35415(), box.method_35416(), box.method_35417(),
				box.method_35418(), box.method_35419(), box.method_35420()
		};
	}

	/**
	 * Any length other than six, including an absent entry, gives null.
	 */
	private static class_3341 readBox(int[] value) {
		return value.length == 6
				? new class_3341(value[0], value[1], value[2], value[3], value[4], value[5])
				: null;
	}
}
