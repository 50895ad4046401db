/*
 * A structure piece that lays out the merchant site in a fixed 13×7×11 box, carries the
 * destination stable, and places the merchant entity a single time. Generation runs once per chunk
 * that overlaps the box, and each placement is clipped to that chunk's box. The spawned flag is
 * saved to NBT, so a piece reloaded from disk does not spawn a second merchant. Block positions
 * here repeat the plan that the maintenance class checks repairs against, so edits must be
 * mirrored in both.
 */
package welsario.drake;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3749;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;

/** Structure piece that builds the mount merchant's site and spawns the merchant once. */
public final class MountMerchantPiece extends class_3443 {
    /**
     * The stable is written under "Destination" and the flag under "MerchantSpawned"; both survive
     * reloads.
     */
    private DrakeStablePiece stable; private boolean spawned;

    public MountMerchantPiece(class_2338 pos, DrakeStablePiece stable) {
        // The box spans pos to pos + (12, 6, 10), the same extent as the maintenance bounds.
        super(MountMerchants.PIECE, 0, new class_3341(pos.method_10263(), pos.method_10264(), pos.method_10260(),
            pos.method_10263() + 12, pos.method_10264() + 6, pos.method_10260() + 10));
        // The orientation is fixed, so local coordinates are not rotated.
        this.stable = stable; method_14926(class_2350.field_11035);
    }

    public MountMerchantPiece(class_2487 tag) {
        super(MountMerchants.PIECE, tag);
        stable = MountMarket.readStable(tag.method_10562("Destination")); spawned = tag.method_10577("MerchantSpawned");
    }

    @Override protected void method_14943(class_6625 context, class_2487 tag) {
        tag.method_10566("Destination", MountMarket.writeStable(stable)); tag.method_10556("MerchantSpawned", spawned);
    }

    @Override public void method_14931(class_5281 world, class_5138 accessor, class_2794 generator, class_5819 random,
            class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
        // Empties the whole interior above the floor first, so leftover terrain does not remain
        // inside the site.
        method_14940(world, chunkBox, 0, 1, 0, 12, 6, 10, field_15314, field_15314, false);
        method_14940(world, chunkBox, 0, 0, 0, 12, 0, 10, class_2246.field_10445.method_9564(), class_2246.field_10253.method_9564(), false);
        // Extends the base block below y 0 under each of the 13×11 columns.
        for (int x = 0; x <= 12; x++) for (int z = 0; z <= 10; z++) method_14936(world, class_2246.field_10445.method_9564(), x, -1, z, chunkBox);
        method_14940(world, chunkBox, 1, 0, 5, 11, 0, 9, class_2246.field_10359.method_9564(), class_2246.field_10359.method_9564(), false);
        // Walls on y 1–2, leaving x 8 and 9 open on the z 3 row for the gates.
        for (int y = 1; y <= 2; y++) {
            for (int x = 0; x <= 12; x++) {
                method_14917(world, class_2246.field_10132.method_9564(), x, y, 10, chunkBox);
                if (x != 8 && x != 9) method_14917(world, class_2246.field_10132.method_9564(), x, y, 3, chunkBox);
            }
            for (int z = 3; z <= 10; z++) for (int x : new int[]{0, 12}) method_14917(world, class_2246.field_10132.method_9564(), x, y, z, chunkBox);
        }
        for (int x : new int[]{8, 9}) method_14917(world, class_2246.field_10196.method_9564().method_11657(class_2349.field_11177, class_2350.field_11035), x, 1, 3, chunkBox);
        for (int x : new int[]{0, 5}) for (int z : new int[]{0, 3}) method_14940(world, chunkBox, x, 1, z, x, 4, z, class_2246.field_10010.method_9564(), class_2246.field_10010.method_9564(), false);
        method_14940(world, chunkBox, 0, 5, 0, 5, 5, 4, class_2246.field_10113.method_9564(), class_2246.field_10113.method_9564(), false);
        method_14940(world, chunkBox, 1, 1, 0, 4, 1, 0, class_2246.field_10500.method_9564(), class_2246.field_10500.method_9564(), false);
        method_14917(world, class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true), 2, 4, 1, chunkBox);
        method_14917(world, class_2246.field_27097.method_9564(), 11, 1, 9, chunkBox);
        method_14917(world, class_2246.field_10132.method_9564(), 6, 1, 7, chunkBox);
        // The merchant stands at offset (3,1,2) from the box's minimum corner.
        var pos = new class_2338(field_15315.method_35415() + 3, field_15315.method_35416() + 1, field_15315.method_35417() + 2);
        // Only the chunk whose box holds that position spawns the merchant, so overlapping chunk
        // passes cannot spawn duplicates.
        if (!spawned && chunkBox.method_14662(pos)) {
            // Creating the entity can give null, in which case nothing is spawned and the flag
            // stays false.
            var merchant = (MountMerchantEntity) MountMerchants.MERCHANT.method_5883(world.method_8410());
            if (merchant != null) {
                merchant.method_5725(pos, 180F, 0F);
                // The site is the box's minimum corner, the origin used by the maintenance layout
                // and the sign positions.
                merchant.setSite(new class_2338(field_15315.method_35415(), field_15315.method_35416(), field_15315.method_35417()), stable);
                // The flag takes the spawn result, so a rejected spawn leaves it false for any
                // later generation call.
                spawned = world.method_8649(merchant);
            }
        }
    }
}
