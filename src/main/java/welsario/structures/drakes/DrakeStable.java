/*
 * Holds the stable drake and visitor entity types and registers them together with the stable's
 * structure piece type. register puts the piece type and both entity types into their registries
 * under ssc-extras ids. It then attaches default attributes to both, which a living entity type
 * needs before it can spawn, so register has to run before either type is used.
 */
package welsario.structures.drakes;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1588;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.StableDrakeEntity;

// Registers the drake stable's piece and the creatures that live at or visit a stable.
public final class DrakeStable {
	/**
	 * Both types share a spawn group and an 80-block tracking range; the drake is 1.3 wide and 1.5
	 * tall, the visitor 0.6 by 1.95.
	 */
	public static final class_1299<StableDrakeEntity> DRAKE = FabricEntityTypeBuilder.create(class_1311.field_17715, StableDrakeEntity::new)
			.dimensions(class_4048.method_18385(1.3F, 1.5F)).trackRangeBlocks(80).build();
	public static final class_1299<DrakeVisitorEntity> VISITOR = FabricEntityTypeBuilder.create(class_1311.field_17715, DrakeVisitorEntity::new)
			.dimensions(class_4048.method_18385(0.6F, 1.95F)).trackRangeBlocks(80).build();

	private DrakeStable() {
	}

	/**
	 * Every id here shares the ssc-extras namespace.
	 */
	private static class_2960 id(String path) {
		return new class_2960("ssc-extras", path);
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41146, id("drake_stable"), DrakeStablePiece.TYPE);
		class_2378.method_10230(class_7923.field_41177, id("stable_drake"), DRAKE);
		class_2378.method_10230(class_7923.field_41177, id("drake_visitor"), VISITOR);
		// The drake builds on mob attributes: 30 health, 0.25 speed, 3 attack damage and a
		// 24-block follow range.
		FabricDefaultAttributeRegistry.register(DRAKE, class_1308.method_26828()
				.method_26868(class_5134.field_23716, 30.0)
				.method_26868(class_5134.field_23719, 0.25)
				.method_26868(class_5134.field_23721, 3.0)
				.method_26868(class_5134.field_23717, 24.0));
		// The visitor builds on hostile-mob attributes, with 24 health, 0.35 speed and a 32-block
		// follow range; its attack damage is left as inherited.
		FabricDefaultAttributeRegistry.register(VISITOR, class_1588.method_26918()
				.method_26868(class_5134.field_23716, 24.0)
				.method_26868(class_5134.field_23719, 0.35)
				.method_26868(class_5134.field_23717, 32.0));
	}
}
