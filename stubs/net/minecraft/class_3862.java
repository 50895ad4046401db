package net.minecraft;

// Stand-in for Minecraft's smoking recipe (class_3862); not the game's code, only what ssc-extras uses.
public class class_3862 extends class_1874 {
	public class_3862(class_2960 id, class_1856 input, class_1799 output) { super(class_3956.field_17548, id, input, output); }
	public class_1865<?> method_8119() { return null; }
}
