package net.minecraft;

// Stand-in for Minecraft's patrol mob (class_3732); not the game's code, only what ssc-extras uses.
public class class_3732 extends class_1588 {
	public class_3732(class_1299<? extends class_3732> type, class_1937 world) {
		super(type, world);
	}

	// The spawn rule of patrol mobs (asked by the spawners before one spawns): not in a peaceful world, and on a
	// block, not in the air.
	public static boolean method_20739(class_1299<? extends class_3732> type, class_1936 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
		return world.method_8407() != class_1267.field_5801 && !world.method_8320(pos.method_10074()).method_26215();
	}
}
