/*
 * Holds the mount merchant's structure piece, structure type, placement type and entity type as
 * static constants. register binds all four to the ssc-extras:mount_merchant id in their
 * registries, so it has to run before the game uses them. The entity type is built with a 0.6 by
 * 1.95 size, an 80-block tracking range and an update rate of 3. register also gives it default
 * attributes that start from class_1588's.
 */
package welsario.entities.drakes;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1588;
import net.minecraft.class_1604;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3773;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_6875;
import net.minecraft.class_7151;
import net.minecraft.class_7923;

import welsario.structures.drakes.MountMerchantPiece;
import welsario.structures.drakes.MountMerchantPlacement;
import welsario.structures.drakes.MountMerchantStructure;

/** Registers the mount merchant: its booth structure, piece and placement, and the merchant itself. */
public final class MountMerchants {
    /**
     * The piece factory ignores its context and rebuilds the piece from its NBT alone.
     */
    public static final class_3773 PIECE = (context, nbt) -> new MountMerchantPiece(nbt);
    public static final class_7151<MountMerchantStructure> STRUCTURE = () -> MountMerchantStructure.CODEC;
    public static final class_6875<MountMerchantPlacement> PLACEMENT = () -> MountMerchantPlacement.CODEC;
    public static final class_1299<MountMerchantEntity> MERCHANT = FabricEntityTypeBuilder.create(class_1311.field_17715, MountMerchantEntity::new)
            .dimensions(class_4048.method_18385(0.6F, 1.95F)).trackRangeBlocks(80).trackedUpdateRate(3).build();

    private MountMerchants() {
    }

    private static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41146, id("mount_merchant"), PIECE);
        class_2378.method_10230(class_7923.field_41147, id("mount_merchant"), STRUCTURE);
        class_2378.method_10230(class_7923.field_41145, id("mount_merchant"), PLACEMENT);
        class_2378.method_10230(class_7923.field_41177, id("mount_merchant"), MERCHANT);
        // Four attribute values, 24, 0.35, 5 and 32, are set on top of the builder from
        // class_1588.
        FabricDefaultAttributeRegistry.register(MERCHANT, class_1588.method_26918()
                .method_26868(class_5134.field_23716, 24.0).method_26868(class_5134.field_23719, 0.35)
                .method_26868(class_5134.field_23721, 5.0).method_26868(class_5134.field_23717, 32.0));
    }

    /** Whether the pillager is a mount merchant rather than a guard. */
    public static boolean trader(class_1604 pillager) {
        // Only MountMerchantEntity instances count as traders; every other pillager gives false.
        return pillager instanceof MountMerchantEntity;
    }
}
