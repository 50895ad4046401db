/*
 * Describes, block by block, what the merchant site should contain inside its 13×7×11 box, and
 * restores single blocks to that plan. The layout must stay in step with the one the structure
 * piece builds and with the sign offsets, because repair and sign refresh both rely on it.
 */
package welsario.drake;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2508;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3749;

/** Expected block layout of the merchant site and in-place repair against it. */
public final class MountMerchantMaintenance {
    private MountMerchantMaintenance() {}

    /** Full extent of the merchant site relative to its corner. */
    public static class_3341 bounds(class_2338 site) { return class_3341.method_34390(site, site.method_10069(12, 6, 10)); }

    public static class_2680 expected(class_2338 site, class_2338 pos) {
        // Returns null for positions outside the box, which the repair helper then receives as the
        // expected state.
        if (!bounds(site).method_14662(pos)) return null;
        // Coordinates are taken relative to the site corner, which is the minimum corner of the
        // box.
        int x = pos.method_10263() - site.method_10263(), y = pos.method_10264() - site.method_10264(), z = pos.method_10260() - site.method_10260();
        // Floor layer: the inner rectangle, x 1–11 and z 5–9, uses one block and the rest of the
        // floor another.
        if (y == 0) return (x >= 1 && x <= 11 && z >= 5 && z <= 9 ? class_2246.field_10359 : class_2246.field_10445).method_9564();
        // Four posts run from y 1 to 4 at x 0 or 5 and z 0 or 3.
        if (y >= 1 && y <= 4 && (x == 0 || x == 5) && (z == 0 || z == 3)) return class_2246.field_10010.method_9564();
        if (y == 5 && x <= 5 && z <= 4) return class_2246.field_10113.method_9564();
        // The first matching rule wins, so the order of these checks matters. For example, (0,1,0)
        // is caught as a post before this counter row is reached.
        if (y == 1 && x >= 1 && x <= 4 && z == 0) return class_2246.field_10500.method_9564();
        if (x == 2 && y == 4 && z == 1) return class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true);
        if (x == 11 && y == 1 && z == 9) return class_2246.field_27097.method_9564();
        // Signs with rotation 8 at x 6, 10 and 11 on z 2, the same offsets the sign manager writes
        // to.
        if (y == 1 && z == 2 && (x == 6 || x == 10 || x == 11)) return class_2246.field_10330.method_9564().method_11657(class_2508.field_11559, 8);
        // Gates at (8,1,3) and (9,1,3) fill the gap that the wall rule below leaves out.
        if (y == 1 && z == 3 && (x == 8 || x == 9)) return class_2246.field_10196.method_9564().method_11657(class_2349.field_11177, class_2350.field_11035);
        // Wall blocks on y 1–2: the back row z 10, the front row z 3 apart from the gate, the side
        // columns x 0 and 12 from z 3 back, plus one block at (6,1,7). Everything else gets the
        // fallback state.
        return x == 6 && y == 1 && z == 7 || y >= 1 && y <= 2 && (z == 10 || z == 3 && x != 8 && x != 9 || (x == 0 || x == 12) && z >= 3)
            ? class_2246.field_10132.method_9564() : class_2246.field_10124.method_9564();
    }

    /** Restores the expected block at the position and refreshes the merchant's signs on success. */
    public static boolean repair(class_3218 world, MountMerchantEntity merchant, class_2338 pos) {
        if (!DrakeStableMaintenance.repair(world, pos, expected(merchant.site(), pos), merchant)) return false;
        // Signs are refreshed only when the block was actually restored.
        merchant.updateSigns();
        return true;
    }
}
