package net.minecraft;

// Stand-in for one of Minecraft's block classes (class_4262), which the mod only tests blocks against.
// Not the game's code.
public class class_4262 extends class_2248 {
	public class_4262(class_4970.class_2251 settings) {
		super(settings);
	}
}
