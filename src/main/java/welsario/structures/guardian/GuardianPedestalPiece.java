/*
 * Generates a small structure piece: a 4×4 floor over a filled-in foundation, with a 2×2 pedestal
 * at its center. The resident kind and weathered flag are written to NBT and read back by the NBT
 * constructor, which TYPE uses, so a reloaded piece places the same pedestal. When a resident is
 * set, the chunk holding the pedestal's first part passes it to that part's block entity.
 */
package welsario.structures.guardian;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3773;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;
import net.minecraft.class_7923;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.RuneboundGuardian;

/** A structure piece: a small floor with a pedestal that may hold a resident guardian. */
public final class GuardianPedestalPiece extends class_3443 {
    /**
     * Rebuilds a piece from its saved NBT alone; the context argument is not used.
     */
    public static final class_3773 TYPE = (context, nbt) -> new GuardianPedestalPiece(nbt);

    public static void register() {
        class_2378.method_10230(class_7923.field_41146, RuneboundGuardian.id("guardian_pedestal"), TYPE);
    }

    private int residentKind;
    private boolean weathered;

    public GuardianPedestalPiece(int x, int y, int z) {
        // Bounds are inclusive, so the box spans 4 blocks in x and z and 5 in y; for x = 10 it
        // covers 10 through 13.
        super(TYPE, 0, new class_3341(x, y, z, x + 2 + 1, y + 3 + 1, z + 2 + 1));
        this.method_14926(class_2350.field_11035);
    }

    /** A pedestal holding a resident (0 none). */
    public GuardianPedestalPiece(int x, int y, int z, int residentKind, boolean weathered) {
        this(x, y, z);
        this.residentKind = residentKind;
        this.weathered = weathered;
    }

    public GuardianPedestalPiece(class_2487 nbt) {
        super(TYPE, nbt);
        // A tag without these keys reads as 0 and false, which gives an empty, unweathered
        // pedestal.
        this.residentKind = nbt.method_10550("ResidentKind");
        this.weathered = nbt.method_10577("Weathered");
    }

    /** The resident kind (0 = empty pedestal). */
    public int residentKind() { return residentKind; }

    @Override
    protected void method_14943(class_6625 context, class_2487 nbt) {
        nbt.method_10569("ResidentKind", residentKind);
        nbt.method_10556("Weathered", weathered);
    }

    /** World position of the pedestal's first part, which holds the offering. */
    public class_2338 pedestal() {
        // Min corner plus one on each axis, matching local (1,1,1) where part 0 is placed; a box
        // starting at (10, 64, 20) gives (11, 65, 21).
        return new class_2338(this.field_15315.method_35415() + 1, this.field_15315.method_35416() + 1, this.field_15315.method_35417() + 1);
    }

    @Override
    public void method_14931(class_5281 world, class_5138 accessor, class_2794 generator, class_5819 random, class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
        // Clear the space above, then lay a 4×4 floor with a foundation filled in below it.
        this.method_14940(world, chunkBox, 0, 1, 0, 2 + 1, 3 + 1, 2 + 1, field_15314, field_15314, false);
        for (int x = 0; x < 4; x++) {
            for (int z = 0; z < 4; z++) {
                this.method_14917(world, net.minecraft.class_2246.field_10056.method_9564(), x, 0, z, chunkBox);
                this.method_14936(world, net.minecraft.class_2246.field_10445.method_9564(), x, -1, z, chunkBox);
            }
        }
        // The four parts of the 2×2 pedestal block.
        for (int i = 0; i < 4; i++) {
            // The low bit of i picks x and the high bit picks z, so parts 0 to 3 land at (1,1),
            // (2,1), (1,2) and (2,2).
            int x = 1 + (i & 1), z = 1 + (i >> 1);
            this.method_14917(world, GuardianPedestal.BLOCK.method_9564()
                    .method_11657(GuardianPedestal.PART, i)
                    .method_11657(GuardianPedestal.OFFERING, residentKind == 0), x, 1, z, chunkBox);
        }
        // Placement runs once per chunk, with chunkBox limiting writes, so only the chunk holding
        // part 0 prepares the resident. It does so only if a GuardianOffering block entity is
        // found there.
        if (residentKind != 0 && chunkBox.method_14662(pedestal())
                && world.method_8321(pedestal()) instanceof GuardianOffering offering) {
            offering.prepareResident(residentKind, weathered);
        }
    }
}
