package net.minecraft;

// Stand-in for Minecraft's read-only chunk wrapper (class_2821); not the game's code, only what ssc-extras uses.
public class class_2821 extends class_2839 {
	public class_2821(class_1923 pos) {
		super(pos);
	}
}
