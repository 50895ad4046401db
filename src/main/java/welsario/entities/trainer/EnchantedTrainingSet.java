/*
 * Creates and registers, as static fields, two entity types that share one entity class and
 * identical size and tracking settings, plus a spawn egg for each. These are static initializers,
 * so the first use of the class, normally register, creates the registry entries. register then
 * attaches default attributes to both types, registers the packaged drake set and adds both eggs
 * to an item group.
 */
package welsario.entities.trainer;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_4048;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.blocks.trainer.PackagedDrakeTrainingSet;
import welsario.items.trainer.QuadrupedalTrainer;

/** Registers the enchanted training set entities and their spawn eggs. */
public final class EnchantedTrainingSet {
    /**
     * Both types build EnchantedTrainingSetEntity, and the entity tells them apart only by
     * comparing its type with DRAKE_TYPE, so this type acts as the quad kind.
     */
    public static final class_1299<EnchantedTrainingSetEntity> TYPE = class_2378.method_10230(class_7923.field_41177,
            QuadrupedalTrainer.id("enchanted_quad_training_set"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, EnchantedTrainingSetEntity::new)
            .dimensions(class_4048.method_18385(0.9f, 1.2f)).trackRangeBlocks(64).trackedUpdateRate(2).build());

    public static final class_1792 SPAWN_EGG = class_2378.method_10230(class_7923.field_41178,
            QuadrupedalTrainer.id("enchanted_quad_training_set_spawn_egg"),
            new class_1826(TYPE, 0xb8c2d1, 0xb87ce8, new class_1792.class_1793()));

    public static final class_1299<EnchantedTrainingSetEntity> DRAKE_TYPE = class_2378.method_10230(class_7923.field_41177,
            QuadrupedalTrainer.id("enchanted_drake_training_set"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, EnchantedTrainingSetEntity::new)
            .dimensions(class_4048.method_18385(0.9f, 1.2f)).trackRangeBlocks(64).trackedUpdateRate(2).build());

    public static final class_1792 DRAKE_SPAWN_EGG = class_2378.method_10230(class_7923.field_41178,
            QuadrupedalTrainer.id("enchanted_drake_training_set_spawn_egg"),
            new class_1826(DRAKE_TYPE, 0x8268aa, 0xd9e1ee, new class_1792.class_1793()));

    public static void register() {
        // Each type needs its own attribute registration, and both use the same attribute set.
        FabricDefaultAttributeRegistry.register(TYPE, EnchantedTrainingSetEntity.attributes());
        FabricDefaultAttributeRegistry.register(DRAKE_TYPE, EnchantedTrainingSetEntity.attributes());
        PackagedDrakeTrainingSet.register();
        // Eggs are added in field order, quad first and then drake.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries -> {
            entries.method_45421(SPAWN_EGG);
            entries.method_45421(DRAKE_SPAWN_EGG);
        });
    }

    private EnchantedTrainingSet() { }
}
