package welsario.structures.farm;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmConversions;

// The conversion chamber: a walled room east of the yard, entered through a double gate in its
// west wall. Captured drakes are carried in along entrance, aisle and threshold to the delivery spot.
public final class FarmChamber {
    /** The chamber's centre, a local position for {@link FarmSite#at}. */
    public static final class_2338 CENTER = new class_2338(47, 1, 17);

    private FarmChamber() {
    }

    public static class_243 entrance(FarmSite farm) {
        return point(farm, 41.0, 18.0);
    }

    public static class_243 aisle(FarmSite farm) {
        return point(farm, 43.5, 18.0);
    }

    public static class_243 threshold(FarmSite farm) {
        return point(farm, 45.0, 18.0);
    }

    public static class_243 delivery(FarmSite farm) {
        return class_243.method_24955(farm.at(CENTER));
    }

    private static class_243 point(FarmSite farm, double x, double z) {
        return new class_243(farm.origin().method_10263() + x, farm.origin().method_10264() + 1.0,
                farm.origin().method_10260() + z);
    }

    /** The room inside the chamber's walls. */
    public static class_238 room(FarmSite farm) {
        class_2338 near = farm.at(new class_2338(44, 1, 15));
        return new class_238(near.method_10263(), near.method_10264(), near.method_10260(),
                near.method_10263() + 6, near.method_10264() + 3, near.method_10260() + 5);
    }

    public static void gates(class_3218 world, FarmSite farm, boolean open) {
        for (class_2338 local : DrakeFarmLayout.CHAMBER_GATES) {
            class_2338 gate = farm.at(local);
            class_2680 state = world.method_8320(gate);
            if (state.method_26204() instanceof class_2349 && state.method_11654(class_2349.field_11026) != open) {
                world.method_8652(gate, state.method_11657(class_2349.field_11026, open), 3);
            }
        }
    }

    /** Restores the chamber's walls and clears its room; the gates are left as they are. */
    public static void reset(class_3218 world, FarmSite farm) {
        for (class_2338 local : class_2338.method_10097(new class_2338(43, 1, 14), new class_2338(50, 4, 20))) {
            class_2338 pos = farm.at(local);
            class_2680 expected = DrakeFarmLayout.block(local, 0, true);
            class_2680 actual = world.method_8320(pos);
            if (expected == null || actual.method_26204() instanceof class_2349 || actual.method_27852(expected.method_26204())) continue;
            world.method_8501(pos, expected);
        }
    }

    /** The chamber is free for this player: no other conversion, reservation or body is in it. */
    public static boolean vacant(class_3222 player, FarmSite farm, NpcEvent event) {
        class_3218 world = player.method_51469();
        var occupant = FarmConversions.occupant(world, farm);
        if (occupant != null && !occupant.equals(player.method_5667())) return false;
        var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        NpcEvent owner = assignments.owner(GuardianPedestal.reservation(world, farm.at(CENTER)));
        if (owner != null && owner != event) return false;
        // The farm's guardians who answered the same alarm and follow the carrier in are no occupants.
        return world.method_8390(class_1309.class, room(farm), body -> body != player && body.method_5805()
                && !body.method_7325() && (event == null || assignments.owner(body.method_5667()) != event)
                && !(body instanceof GuardianShellEntity guardian && guardian.respondingTo(player))).isEmpty();
    }
}
