package welsario.structures.farm;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3341;
import net.minecraft.class_3749;

import welsario.blocks.pedestal.CursedDrakePedestal;
import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianPedestal;

// Layout of the drake farm. Positions are relative to the farm's origin corner: y 0 is the
// floor, y 1 the ground the residents stand on. The yard holds the plots (west), the stall row
// (south), and the pen, the chamber and the worker pedestals (east).
public final class DrakeFarmLayout {
    static final class_2338 LAST_BLOCK = new class_2338(56, 6, 32);

    /** Corners of the farm guardians' pedestals. */
    public static final class_2338[] GUARDIAN_HOMES = {
            new class_2338(19, 1, 18), new class_2338(39, 1, 18), new class_2338(52, 1, 28)};

    static final int PLOTS = 24;
    static final int STALLS = 6;
    // Corners of the stall pedestals (facing north, onto the yard) and of the workers' pedestals.
    static final class_2338[] WORKERS = {new class_2338(45, 1, 24), new class_2338(48, 1, 24)};
    // Corners of the cursed pedestals in the pen, facing south onto its gate.
    static final class_2338[] CURSED = {new class_2338(45, 1, 6), new class_2338(49, 1, 6)};
    static final class_2338[] WAITING = {new class_2338(44, 1, 8), new class_2338(49, 1, 8)};
    static final class_2338[] WAITING_GATES = {new class_2338(46, 1, 10), new class_2338(47, 1, 10)};
    static final class_2338[] CHAMBER_GATES = {new class_2338(43, 1, 17), new class_2338(43, 1, 18)};
    static final class_2338[] FARMERS = {new class_2338(30, 1, 18), new class_2338(45, 1, 12), new class_2338(53, 1, 5)};
    static final class_2338[] CARTS = {new class_2338(39, 1, 5), new class_2338(39, 1, 11)};
    private static final class_2338[] MAIN_GATE = {new class_2338(27, 1, 0), new class_2338(28, 1, 0)};

    private DrakeFarmLayout() {
    }

    static class_3341 bounds(class_2338 origin) {
        return class_3341.method_34390(origin, origin.method_10081(LAST_BLOCK));
    }

    static class_2338 stall(int index) {
        return new class_2338(4 + 6 * index, 1, 22);
    }

    /** The stall whose walls enclose the local position, or -1. */
    static int stallAt(int x, int z) {
        if (z < 21 || z > 27 || x < 2 || x > 37 || (x - 2) % 6 > 5) return -1;
        return (x - 2) / 6;
    }

    static class_2338[] stallGates(int index) {
        return new class_2338[]{new class_2338(4 + 6 * index, 1, 21), new class_2338(5 + 6 * index, 1, 21)};
    }

    static boolean behindStalls(int x, int z) {
        return z >= 28 && z <= 31 && x >= 1 && x <= 38;
    }

    /** The plot holding the local floor column, or -1. */
    static int plot(int x, int z) {
        if (x < 2 || z < 2 || (x - 2) % 6 > 4 || (z - 2) % 4 > 2) return -1;
        int column = (x - 2) / 6, row = (z - 2) / 4;
        return column < 6 && row < 4 ? row * 6 + column : -1;
    }

    static class_2338 plotCorner(int plot) {
        return new class_2338(2 + plot % 6 * 6, 0, 2 + plot / 6 * 4);
    }

    static boolean plotWater(int x, int z) {
        return plot(x, z) >= 0 && (x - 2) % 6 == 2 && (z - 2) % 4 == 1;
    }

    /** Crop grown on a plot: wheat, carrots and potatoes in turn. */
    static class_2248 crop(int plot) {
        return switch (plot % 3) {
            case 0 -> class_2246.field_10293;
            case 1 -> class_2246.field_10609;
            default -> class_2246.field_10247;
        };
    }

    static boolean chamber(int x, int y, int z) {
        return x >= 43 && x <= 50 && z >= 14 && z <= 20 && y >= 1 && y <= 4;
    }

    private static boolean pen(int x, int z) {
        return x >= 43 && x <= 50 && z >= 2 && z <= 10;
    }

    /**
     * The block the farm keeps at a local position with the given plots unlocked, or null where
     * nothing is kept. Pedestals and crops are only laid when the farm is generated.
     */
    static class_2680 block(class_2338 local, int unlocked, boolean generating) {
        int x = local.method_10263(), y = local.method_10264(), z = local.method_10260();
        if (x < 0 || y < 0 || z < 0 || x > LAST_BLOCK.method_10263() || y > LAST_BLOCK.method_10264()
                || z > LAST_BLOCK.method_10260()) return null;
        int plot = plot(x, z);
        if (y == 0) {
            if (plot < 0 || plot >= unlocked) return class_2246.field_10219.method_9564();
            return (plotWater(x, z) ? class_2246.field_10382 : class_2246.field_10362).method_9564();
        }
        if (x == 0 || z == 0 || x == LAST_BLOCK.method_10263() || z == LAST_BLOCK.method_10260()) {
            if (y > 2) return generating ? air() : null;
            if (contains(MAIN_GATE, x, z)) return y == 1 ? gate(class_2350.field_11035) : air();
            return fence();
        }
        class_2680 pedestal = pedestal(x, y, z);
        if (pedestal != null) return generating ? pedestal : null;
        if (chamber(x, y, z)) {
            boolean wall = x == 43 || x == 50 || z == 14 || z == 20 || y == 4;
            if (contains(CHAMBER_GATES, x, z) && y < 4) return y == 1 ? gate(class_2350.field_11034) : air();
            if (wall) return class_2246.field_10056.method_9564();
            if (x == 44 && z == 15 && y == 3) return class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true);
            return generating ? air() : null;
        }
        if (y <= 2 && pen(x, z) && (x == 43 || x == 50 || z == 2 || z == 10)) {
            if (contains(WAITING_GATES, x, z)) return y == 1 ? gate(class_2350.field_11035) : air();
            return fence();
        }
        int stall = stallAt(x, z);
        if (y <= 2 && stall >= 0) {
            int left = 2 + 6 * stall;
            if (z == 21 && contains(stallGates(stall), x, z)) return y == 1 ? gate(class_2350.field_11035) : air();
            if (x == left || x == left + 5 || z == 21 || z == 27) return fence();
        }
        if (generating && y == 1 && plot >= 0 && plot < unlocked && !plotWater(x, z)) return crop(plot).method_9564();
        return generating ? air() : null;
    }

    // Pedestal parts: guardian pedestals, stall and worker pedestals, and the pen's cursed pedestals.
    private static class_2680 pedestal(int x, int y, int z) {
        if (y != 1) return null;
        for (class_2338 home : GUARDIAN_HOMES) {
            int dx = x - home.method_10263(), dz = z - home.method_10260();
            if (dx >= 0 && dx < 2 && dz >= 0 && dz < 2) {
                return GuardianPedestal.BLOCK.method_9564().method_11657(GuardianPedestal.PART, dz * 2 + dx)
                        .method_11657(GuardianPedestal.OFFERING, false);
            }
        }
        for (int i = 0; i < STALLS + WORKERS.length; i++) {
            class_2338 corner = i < STALLS ? stall(i) : WORKERS[i - STALLS];
            int dx = x - corner.method_10263(), dz = z - corner.method_10260();
            if (dx >= 0 && dx < 2 && dz >= 0 && dz < 4) {
                return DrakePedestal.BLOCK.method_9564().method_11657(DrakePedestal.PART, dz * 2 + dx)
                        .method_11657(DrakePedestal.FACING, class_2350.field_11043);
            }
        }
        for (class_2338 corner : CURSED) {
            // Facing south, the parts run west and north of the corner.
            int dx = corner.method_10263() - x, dz = corner.method_10260() - z;
            if (dx >= 0 && dx < 2 && dz >= 0 && dz < 4) {
                return CursedDrakePedestal.BLOCK.method_9564().method_11657(DrakePedestal.PART, dz * 2 + dx)
                        .method_11657(DrakePedestal.FACING, class_2350.field_11035);
            }
        }
        return null;
    }

    private static boolean contains(class_2338[] positions, int x, int z) {
        for (class_2338 pos : positions) if (pos.method_10263() == x && pos.method_10260() == z) return true;
        return false;
    }

    private static class_2680 fence() {
        return class_2246.field_10132.method_9564();
    }

    private static class_2680 gate(class_2350 facing) {
        return class_2246.field_10196.method_9564().method_11657(class_2349.field_11177, facing);
    }

    private static class_2680 air() {
        return class_2246.field_10124.method_9564();
    }
}
