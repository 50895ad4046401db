package net.minecraft;

// Stand-in for Minecraft's smelting recipe (class_3861); not the game's code, only what ssc-extras uses.
public class class_3861 extends class_1874 {
	public class_3861(class_2960 id, class_1856 input, class_1799 output) { super(class_3956.field_17546, id, input, output); }
	public class_1865<?> method_8119() { return null; }
}
