package net.minecraft;

// Stand-in for Minecraft's point of interest type tags (class_7473). Not the game's code.
public class class_7473 {
	public static final class_6862<class_4158> field_39263 = class_6862.method_40092(class_5321.method_29180(new class_2960("point_of_interest_type")), new class_2960("village"));
}
