/*
 * Builds one pedestal as a structure piece: it clears a 4x4 space, lays a floor, and places the
 * four quadrants on top. Without a resident kind the pedestal gets an offering; with one, it is
 * bare and the resident is preset on the corner's block entity. The kind and weathering are kept
 * in the piece's tag, so a reloaded piece builds the same way.
 */
package welsario.guardian;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2794;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3773;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;
import net.minecraft.class_7923;

/**
 * Structure piece that builds a pedestal on a floor and can preset the resident guardian it will spawn.
 */
public final class GuardianPedestalPiece extends class_3443 {
    /**
     * 0 builds the pedestal with an offering; any other value is passed to prepareResident
     * instead.
     */
    private int residentKind;
    private boolean weathered;

    public static final class_3773 TYPE = (context, nbt) -> new GuardianPedestalPiece(nbt);

    public static void register() {
        class_2378.method_10230(class_7923.field_41146, RuneboundGuardian.id("guardian_pedestal"), TYPE);
    }

    public GuardianPedestalPiece(int x, int y, int z) {
        // The box spans 4 blocks in x and z and 5 in y: the floor row plus four rows above it.
        super(TYPE, 0, new class_3341(x, y, z, x + 3, y + 4, z + 3));
        method_14926(class_2350.field_11035);
    }

    public GuardianPedestalPiece(int x, int y, int z, int kind, boolean weathered) {
        this(x, y, z);
        residentKind = kind;
        this.weathered = weathered;
    }

    public GuardianPedestalPiece(class_2487 nbt) {
        super(TYPE, nbt);
        residentKind = nbt.method_10550("ResidentKind");
        // These tag keys must match the ones written in method_14943.
        weathered = nbt.method_10577("Weathered");
    }

    public int residentKind() {
        return residentKind;
    }

    @Override
    protected void method_14943(class_6625 context, class_2487 nbt) {
        nbt.method_10569("ResidentKind", residentKind);
        nbt.method_10556("Weathered", weathered);
    }

    public class_2338 pedestal() {
        // One block in from the box's minimum on every axis, which is where method_14931 places
        // part 0.
        return new class_2338(field_15315.method_35415() + 1, field_15315.method_35416() + 1, field_15315.method_35417() + 1);
    }

    @Override
    public void method_14931(class_5281 world, class_5138 accessor, class_2794 generator,
            class_5819 random, class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
        method_14940(world, chunkBox, 0, 1, 0, 3, 4, 3, field_15314, field_15314, false);
        for (var x = 0; x < 4; x++) for (var z = 0; z < 4; z++) {
            method_14917(world, class_2246.field_10056.method_9564(), x, 0, z, chunkBox);
            // A second layer goes at y -1 under each floor cell.
            method_14936(world, class_2246.field_10445.method_9564(), x, -1, z, chunkBox);
        }
        for (var part = 0; part < 4; part++) method_14917(world,
                GuardianPedestal.BLOCK.method_9564().method_11657(GuardianPedestal.PART, part)
                        .method_11657(GuardianPedestal.OFFERING, residentKind == 0),
                1 + (part & 1), 1, 1 + (part >> 1), chunkBox);
        // Generation runs once per chunk box, so only the pass whose box holds the corner presets
        // the resident, and only if the block entity exists there.
        if (residentKind != 0 && chunkBox.method_14662(pedestal()) && world.method_8321(pedestal()) instanceof GuardianOffering offering) {
            offering.prepareResident(residentKind, weathered);
        }
    }
}
