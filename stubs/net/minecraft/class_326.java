package net.minecraft;

// Stand-in for Minecraft's item color provider (class_326, the tint of an item's layer); not the game's code, only what ssc-extras uses.
@FunctionalInterface
public interface class_326 {
	int method_1704(class_1799 stack, int tintIndex);
}
