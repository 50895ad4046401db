/*
 * Holds one stable's confiscated cargo and decides where a guard stores it. resolveBuilding finds
 * the outpost or mansion structure start that has a stable piece with exactly this stable's box,
 * and caches the building and room boxes. destination picks a remembered chest where some cargo
 * fits, or else a free spot for a new double chest, together with a reachable place for the guard
 * to stand. deliver builds the chest if needed and inserts the cargo. write and read carry the
 * boxes, chests and cargo across saves, and each change marks the ownership state dirty.
 */
package welsario.events.drakes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_11;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_7924;

import welsario.items.inventory.InventoryStorage;
import welsario.structures.drakes.DrakeStablePiece;

final class DrakeConfiscationStorage {

    final class_3341 stable;
    final UUID reservation = UUID.randomUUID();
    /**
     * Stacks waiting to be stored; deliver drops only the stacks that insertion emptied, so partly
     * stored stacks wait for a later trip.
     */
    final List<class_1799> cargo = new ArrayList<>();
    /**
     * Positions of chests this storage built, appended in pairs (chest, then its east partner);
     * saved as packed longs.
     */
    final List<class_2338> chests = new ArrayList<>();
    /**
     * Boxes a new chest must sit in: one box for an outpost, or one per non-stable piece for a
     * mansion.
     */
    final List<class_3341> rooms = new ArrayList<>();
    /**
     * Stays null until resolveBuilding succeeds, and write leaves it out while null.
     */
    class_3341 building;

    DrakeConfiscationStorage(class_3341 stable) {
        this.stable = stable;
    }

    /**
     * Once the building is cached this returns true at once; until then it needs the chunk at the
     * stable's center to be loaded.
     */
    boolean resolveBuilding(class_3218 world) {
        if (building != null) {
            return true;
        }

        class_2338 center = this.stable.method_22874();
        if (!world.method_22340(center)) {
            return false;
        }

        class_2378<class_3195> structures = world.method_30349().method_30530(class_7924.field_41246);
        class_3195 outpost = structures.method_10223(new class_2960("minecraft", "pillager_outpost"));
        class_3195 mansion = structures.method_10223(new class_2960("minecraft", "mansion"));

        // Only starts of the two looked-up structure types that touch the chunk holding the
        // stable's center are searched, and a start counts only if belongs accepts it.
        for (class_3449 start : world.method_27056().method_41035(new class_1923(center), type -> type == outpost || type == mansion)) {
            if (!this.belongs(start)) {
                continue;
            }
            // Every piece except stable pieces counts as a room.
            List<class_3443> rooms = start.method_14963().stream()
                    .filter(piece -> !(piece instanceof DrakeStablePiece))
                    .toList();
            // The first matching start with no rooms ends the search with false; later starts are
            // not tried.
            if (rooms.isEmpty()) {
                return false;
            }
            // An outpost uses only its first room's box, while a mansion uses the box that
            // encloses all its rooms.
            this.building = start.method_16656() == outpost ? rooms.get(0).method_14935()
                    : class_3341.method_35413(rooms.stream().map(piece -> piece.method_14935()).toList()).orElse(null);
            if (start.method_16656() == outpost) {
                this.rooms.add(building);
            } else {
                rooms.forEach(piece -> this.rooms.add(piece.method_14935()));
            }
            // Marks the ownership state dirty so the newly found building and rooms get saved.
            DrakeOutpostOwnership.get(world.method_8503()).method_80();
            return this.building != null;
        }

        return false;
    }

    /**
     * Matches by box equality, so a start is accepted only when its stable piece's box equals this
     * stable's box exactly.
     */
    private boolean belongs(class_3449 start) {
        return start.method_14963().stream()
                .anyMatch(piece -> piece instanceof DrakeStablePiece && piece.method_14935().equals(this.stable));
    }

    record Destination(class_2338 chest, class_2338 partner, class_2338 stand, boolean create) {}

    /**
     * Returns null when the building can't be resolved, or when no existing chest and no new spot
     * has a reachable standing place.
     */
    Destination destination(class_1604 guard) {
        class_3218 world = (class_3218) guard.method_37908();
        if (!this.resolveBuilding(world)) {
            return null;
        }
        // Both the reuse pass and the new-chest search stay inside the first room, or inside the
        // whole building when there are no rooms.
        class_3341 area = this.rooms.isEmpty() ? this.building : this.rooms.get(0);
        for (class_2338 chest : this.chests) {
            if (area.method_14662(chest) && world.method_22340(chest)) {
                class_1263 inventory = inventory(world, chest);
                // Reuses a chest only if at least one cargo stack fits in it; with empty cargo no
                // chest passes, so the code goes on to the new-chest search.
                if (inventory != null && !this.cargo.stream().noneMatch(stack -> space(inventory, stack))) {
                    class_2338 stand = this.approach(guard, chest);
                    if (stand != null) {
                        return new Destination(chest, null, stand, false);
                    }
                }
            }
        }
        // The anchor for new chests is the last remembered chest inside the area, which is
        // normally the partner half of the newest pair.
        class_2338 origin = this.chests.stream()
                .filter(area::method_14662)
                .reduce((first, last) -> last)
                .orElse(null);
        List<class_2338> candidates = new ArrayList<>();
        // Scans every position in the area; a spot becomes a candidate only when its east
        // neighbour is also inside the area and both positions pass free.
        for (class_2338 base : class_2338.method_10094(
                area.method_35415(),
                area.method_35416(),
                area.method_35417(),
                area.method_35418(),
                area.method_35419(),
                area.method_35420())) {
            class_2338 chest = base.method_10062();
            class_2338 partner = base.method_10078();
            if (area.method_14662(partner) && this.free(world, chest) && this.free(world, partner)) {
                candidates.add(chest);
            }
        }
        // Place new chests next to the last known one, otherwise on the lowest floor closest to the guard.
        candidates.sort(Comparator.comparingDouble(candidate -> origin == null
                ? (candidate.method_10264() - area.method_35416()) * 10000.0 + candidate.method_19770(guard.method_19538())
                : candidate.method_10262(origin)));
        // With no anchor, a candidate one floor up at squared distance 50 scores 10050 and loses
        // to a ground-floor candidate at squared distance 900 (score 900), so height wins over any
        // distance under 100 blocks.
        for (class_2338 chest : candidates) {
            class_2338 stand = this.approach(guard, chest);
            if (stand != null) {
                // The partner is the east neighbour, the same block that the candidate check
                // tested.
                return new Destination(chest, chest.method_10078(), stand, true);
            }
        }
        return null;
    }

    /**
     * A spot needs: inside the building and the world's build limits, a loaded chunk, air at the
     * spot and above it, a solid top face on the block below, a place in some room when rooms
     * exist, and no living non-spectator entity in the block.
     */
    private boolean free(class_3218 world, class_2338 position) {
        return this.building.method_14662(position)
                && world.method_22340(position)
                && world.method_24794(position)
                && world.method_22347(position)
                && world.method_22347(position.method_10084())
                && world.method_8320(position.method_10074())
                        .method_26206(world, position.method_10074(), class_2350.field_11036)
                && (this.rooms.isEmpty() || this.rooms.stream().anyMatch(room -> room.method_14662(position)))
                && world.method_8333(
                        null,
                        new class_238(position),
                        entity -> entity.method_5805() && !entity.method_7325()
                ).isEmpty();
    }

    /**
     * Tries the north, south and west sides of the chest; the east side holds the partner. Returns
     * the first side with two air blocks, a solid floor and a navigation path that reaches it
     * exactly.
     */
    private class_2338 approach(class_1604 guard, class_2338 chest) {
        class_3218 world = (class_3218) guard.method_37908();
        for (class_2350 side : new class_2350[]{
                class_2350.field_11043,
                class_2350.field_11035,
                class_2350.field_11039
        }) {
            class_2338 position = chest.method_10093(side);
            if (world.method_22340(position)
                    && world.method_22347(position)
                    && world.method_22347(position.method_10084())
                    && world.method_8320(position.method_10074())
                            .method_26206(world, position.method_10074(), class_2350.field_11036)) {
                class_11 path = guard.method_5942().method_6348(position, 0);
                if (path != null && path.method_21655()) {
                    return position;
                }
            }
        }
        return null;
    }

    boolean deliver(class_1604 guard, Destination destination) {
        class_3218 world = (class_3218) guard.method_37908();
        // The guard must be within squared distance 4 (2 blocks) of the standing spot, or delivery
        // waits.
        if (guard.method_5707(class_243.method_24955(destination.stand())) > 4.0) {
            return false;
        }

        if (destination.create()) {
            // Free is checked again here because the blocks may have changed while the guard
            // walked.
            if (!this.free(world, destination.chest()) || !this.free(world, destination.partner())) {
                return false;
            }
            // Both halves face north; the chest is placed first, then its partner as one half
            // type, and then the chest again as the other half so the pair joins. Flag 3 notifies
            // neighbours and clients.
            class_2680 chest = class_2246.field_10034.method_9564()
                    .method_11657(class_2281.field_10768, class_2350.field_11043);
            world.method_8652(destination.chest(), chest, 3);
            world.method_8652(destination.partner(), chest.method_11657(class_2281.field_10770, class_2745.field_12571), 3);
            world.method_8652(destination.chest(), chest.method_11657(class_2281.field_10770, class_2745.field_12574), 3);
            // Both positions are remembered even if the inventory lookup below fails.
            this.chests.add(destination.chest());
            this.chests.add(destination.partner());
        }

        class_1263 inventory = inventory(world, destination.chest());
        if (inventory == null) {
            return false;
        }
        for (class_1799 stack : this.cargo) {
            insert(inventory, stack);
        }
        this.cargo.removeIf(class_1799::method_7960);
        // After a successful insert, marks the inventory and the ownership state dirty, swings the
        // guard's main hand and plays a sound at the chest.
        inventory.method_5431();
        DrakeOutpostOwnership.get(world.method_8503()).method_80();
        guard.method_6104(class_1268.field_5808);
        world.method_8396(null, destination.chest(), class_3417.field_14823, class_3419.field_15245, 0.7f, 1f);
        return true;
    }

    private static class_1263 inventory(class_3218 world, class_2338 position) {
        return InventoryStorage.chest(world, position);
    }

    private static boolean space(class_1263 inventory, class_1799 stack) {
        return InventoryStorage.space(inventory, stack);
    }

    private static void insert(class_1263 inventory, class_1799 stack) {
        InventoryStorage.insert(inventory, stack);
    }

    /**
     * Saves each box as six ints (min x, y, z, then max x, y, z) and skips empty stacks; Rooms and
     * Chests are always written, even when empty.
     */
    class_2487 write() {
        class_2487 tag = new class_2487();
        tag.method_10539("Stable", box(this.stable));
        if (this.building != null) {
            tag.method_10539("Building", box(this.building));
        }
        class_2499 rooms = new class_2499();
        for (class_3341 room : this.rooms) {
            class_2487 entry = new class_2487();
            entry.method_10539("Box", box(room));
            rooms.add(entry);
        }
        tag.method_10566("Rooms", rooms);
        tag.method_10564("Chests", this.chests.stream().mapToLong(class_2338::method_10063).toArray());
        class_2499 cargo = new class_2499();
        for (class_1799 stack : this.cargo) {
            if (!stack.method_7960()) {
                cargo.add(stack.method_7953(new class_2487()));
            }
        }
        tag.method_10566("Cargo", cargo);
        return tag;
    }

    /**
     * Returns null when the Stable box can't be read; a Building array of any length other than
     * six leaves building null.
     */
    static DrakeConfiscationStorage read(class_2487 tag) {
        class_3341 stable = readBox(tag.method_10561("Stable"));
        if (stable == null) {
            return null;
        }
        DrakeConfiscationStorage result = new DrakeConfiscationStorage(stable);
        result.building = readBox(tag.method_10561("Building"));
        // Type 10 selects compound entries; room entries without a valid six-int Box are dropped.
        for (class_2520 entry : tag.method_10554("Rooms", 10)) {
            class_3341 box = readBox(((class_2487) entry).method_10561("Box"));
            if (box != null) {
                result.rooms.add(box);
            }
        }
        for (long chest : tag.method_10565("Chests")) {
            result.chests.add(class_2338.method_10092(chest));
        }
        // Empty stacks are dropped, so cargo never holds an empty stack after read.
        for (class_2520 entry : tag.method_10554("Cargo", 10)) {
            class_1799 stack = class_1799.method_7915((class_2487) entry);
            if (!stack.method_7960()) {
                result.cargo.add(stack);
            }
        }
        return result;
    }

    private static int[] box(class_3341 box) {
        return new int[]{
                box.method_35415(),
                box.method_35416(),
                box.method_35417(),
                box.method_35418(),
                box.method_35419(),
                box.method_35420()
        };
    }

    private static class_3341 readBox(int[] box) {
        return box.length == 6 ? new class_3341(box[0], box[1], box[2], box[3], box[4], box[5]) : null;
    }
}
