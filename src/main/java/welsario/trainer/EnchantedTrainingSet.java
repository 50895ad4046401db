/*
 * Registers the enchanted quadrupedal training set creature with the game. Loading the class
 * creates a static entity type and a spawn egg for it. register() must then run once, so the type
 * gets its default attribute values and the egg appears in an item group.
 */
package welsario.trainer;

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

public final class EnchantedTrainingSet {
	/**
	 * The hitbox is 0.9 wide and 1.2 tall; clients track the creature within 64 blocks and receive
	 * updates every 2 ticks.
	 */
	public static final class_1299<EnchantedTrainingSetEntity> TYPE =
			class_2378.method_10230(class_7923.field_41177, QuadrupedalTrainer.id("enchanted_quad_training_set"),
					FabricEntityTypeBuilder.create(class_1311.field_6302, EnchantedTrainingSetEntity::new).dimensions(class_4048.method_18385(0.9f, 1.2f)).trackRangeBlocks(64).trackedUpdateRate(2).build());
	public static final class_1792 SPAWN_EGG = class_2378.method_10230(class_7923.field_41178, QuadrupedalTrainer.id("enchanted_quad_training_set_spawn_egg"), new class_1826(TYPE, 0xB8C2D1, 0xB87CE8, new class_1792.class_1793()));

	public static void register() {
		FabricDefaultAttributeRegistry.register(TYPE, EnchantedTrainingSetEntity.attributes());
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries -> entries.method_45421(SPAWN_EGG));
	}

	private EnchantedTrainingSet() {}
}
