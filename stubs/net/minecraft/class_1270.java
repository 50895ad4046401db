package net.minecraft;

// Stand-in for Minecraft's screen handler factory (class_1270); not the game's code, only what ssc-extras uses.
@FunctionalInterface
public interface class_1270 {
	class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
}
