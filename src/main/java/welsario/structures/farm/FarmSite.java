package welsario.structures.farm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.events.NpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;

/** A placed drake farm, known by its origin corner; positions are turned into world positions here. */
public record FarmSite(class_2338 origin) {
    /** The placed farm of this world containing the position, or null. */
    public static FarmSite containing(class_3218 world, class_2338 pos) {
        for (FarmSite farm : DrakeFarms.placed(world)) {
            if (farm.contains(pos)) return farm;
        }
        return null;
    }

    /** Where a player held at a waiting place stands. */
    public static class_243 waitingPosition(class_3218 world, class_2338 place) {
        return class_243.method_24955(place);
    }

    public class_2338 at(class_2338 local) {
        return origin.method_10081(local);
    }

    public boolean contains(class_2338 pos) {
        class_2338 local = pos.method_10059(origin);
        return local.method_10263() >= 0 && local.method_10260() >= 0 && local.method_10264() >= -4
                && local.method_10263() <= DrakeFarmLayout.LAST_BLOCK.method_10263()
                && local.method_10260() <= DrakeFarmLayout.LAST_BLOCK.method_10260()
                && local.method_10264() <= DrakeFarmLayout.LAST_BLOCK.method_10264() + 2;
    }

    public class_238 area() {
        class_2338 far = at(DrakeFarmLayout.LAST_BLOCK);
        return new class_238(origin.method_10263(), origin.method_10264(), origin.method_10260(),
                far.method_10263() + 1, far.method_10264() + 1, far.method_10260() + 1);
    }

    /** Farm guardians keep pursuing within this range of the farm. */
    public boolean pursuitRange(class_243 pos) {
        return area().method_1014(128.0).method_1006(pos);
    }

    /** Farmers avoid the narrow strip behind the stall row. */
    public boolean behindStalls(int x, int z) {
        return DrakeFarmLayout.behindStalls(x - origin.method_10263(), z - origin.method_10260());
    }

    /** A random point on the walkways: along the stall row or down the east side. */
    public class_243 patrol(class_5819 random) {
        class_2338 local = random.method_43056()
                ? new class_2338(1 + random.method_43048(40), 1, 17 + random.method_43048(4))
                : new class_2338(41 + random.method_43048(2), 1, 1 + random.method_43048(31));
        return class_243.method_24955(at(local));
    }

    public List<class_2338> waitingPlaces() {
        List<class_2338> places = new ArrayList<>();
        for (class_2338 place : DrakeFarmLayout.WAITING) places.add(at(place));
        return places;
    }

    public List<class_2338> waitingGates() {
        return List.of(at(DrakeFarmLayout.WAITING_GATES[0]), at(DrakeFarmLayout.WAITING_GATES[1]));
    }

    /** The spot outside the pen's gates. */
    public class_243 waitingApproach() {
        return new class_243(origin.method_10263() + 47.0, origin.method_10264() + 1.0, origin.method_10260() + 12.5);
    }

    /** Closes the pen's gates from where the guardian stands; true once both are shut. */
    public boolean closeWaitingGates(GuardianShellEntity guardian) {
        boolean closed = true;
        for (class_2338 gate : waitingGates()) closed &= VillagerWork.closeGate(guardian, gate);
        return closed;
    }

    /** True when nobody but the player and the event's own participants holds the waiting place. */
    public boolean waitingClear(class_3218 world, class_2338 place, class_3222 player, NpcEvent event) {
        var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        NpcEvent owner = assignments.owner(GuardianPedestal.reservation(world, place));
        if (owner != null && owner != event || !world.method_22340(place)) return false;
        class_243 at = waitingPosition(world, place);
        class_238 room = new class_238(at.field_1352 - 0.8, at.field_1351, at.field_1350 - 0.8,
                at.field_1352 + 0.8, at.field_1351 + 2.0, at.field_1350 + 0.8);
        return world.method_8390(class_1309.class, room, body -> body != player && body.method_5805()
                && !body.method_7325() && (event == null || assignments.owner(body.method_5667()) != event)).isEmpty();
    }

    /** The plot whose floor column holds the position, or -1. */
    public int plot(class_2338 pos) {
        class_2338 local = pos.method_10059(origin);
        return local.method_10264() < -1 || local.method_10264() > 2 ? -1
                : DrakeFarmLayout.plot(local.method_10263(), local.method_10260());
    }

    /** The crop cells (the block above the farmland) of the first unlocked plots. */
    public List<class_2338> crops(int unlocked) {
        List<class_2338> cells = new ArrayList<>();
        for (int plot = 0; plot < Math.min(unlocked, DrakeFarmLayout.PLOTS); plot++) {
            class_2338 corner = DrakeFarmLayout.plotCorner(plot);
            for (int x = 0; x < 5; x++) for (int z = 0; z < 3; z++) {
                if (x != 2 || z != 1) cells.add(at(corner.method_10069(x, 1, z)));
            }
        }
        return cells;
    }

    /** What a plot is sown with. */
    public class_1792 seed(int plot) {
        return DrakeFarmLayout.crop(plot).method_8389();
    }

    public List<class_2338> cursedPedestals() {
        return List.of(at(DrakeFarmLayout.CURSED[0]), at(DrakeFarmLayout.CURSED[1]));
    }
}
