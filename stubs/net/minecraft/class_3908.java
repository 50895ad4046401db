package net.minecraft;

// Stand-in for Minecraft's named screen handler factory (class_3908); not the game's code, only what ssc-extras uses.
// What a player opens (class_1657.method_17355): a title and the handler it creates.
public interface class_3908 extends class_1270 {
	class_2561 method_5476();
}
