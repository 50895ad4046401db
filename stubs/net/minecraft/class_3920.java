package net.minecraft;

// Stand-in for Minecraft's campfire cooking recipe (class_3920). Not the game's code.
public class class_3920 extends class_1874 {
	public class_3920(class_2960 id, class_1856 input, class_1799 output) {
		super(class_3956.field_17549, id, input, output);
	}

	@Override
	public class_1865<?> method_8119() { return null; }
}
