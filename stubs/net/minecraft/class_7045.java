package net.minecraft;

// Stand-in for Minecraft's structure tags (class_7045). Not the game's code.
public class class_7045 {
	public static final class_6862<class_3195> field_37045 = class_6862.method_40092(class_7924.field_41246, new class_2960("village"));
}
