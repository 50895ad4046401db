/*
 * Builds the effigy's block, block item and screen type once as static constants, then registers
 * all three under one id and adds the item to a creative item group. The screen type is built from
 * the two-argument handler constructor, so the handlers it creates carry the empty context instead
 * of the effigy's position.
 */
package welsario.blocks.effigy;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_4970;
import net.minecraft.class_7701;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class FeralEffigy {
	public static final class_2960 ID = new class_2960("ssc-extras", "feral_effigy");
	public static final EffigyBlock BLOCK = new EffigyBlock(
		class_4970.class_2251.method_9637()
			.method_9632(1.5f)
			.method_22488()
	);
	public static final class_1747 ITEM = new class_1747(BLOCK, new class_1792.class_1793());
	public static final class_3917<EffigyScreenHandler> SCREEN = new class_3917<>(
		EffigyScreenHandler::new,
		class_7701.field_40182
	);

	private FeralEffigy() {
	}

	/**
	 * Each call binds the same ID in a different registry, so this must run before anything looks
	 * those entries up.
	 */
	public static void register() {
		class_2378.method_10230(class_7923.field_41175, ID, BLOCK);
		class_2378.method_10230(class_7923.field_41178, ID, ITEM);
		class_2378.method_10230(class_7923.field_41187, ID, SCREEN);
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> entries.method_45421(ITEM));
	}
}
