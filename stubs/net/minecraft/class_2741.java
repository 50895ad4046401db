package net.minecraft;

// Stand-in for Minecraft's shared block state properties (class_2741); not the game's code, only what ssc-extras uses.
public class class_2741 {
	public static final class_2753 field_12481 = class_2753.method_11843("facing", direction -> direction.method_10166() != class_2350.class_2351.field_11052);
}
