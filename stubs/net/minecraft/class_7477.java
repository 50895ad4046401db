package net.minecraft;

// Stand-in for Minecraft's point of interest types (class_7477): the registry keys of the types the mod names,
// each registered in class_7923.field_41128 when this class loads. Not the game's code.
public class class_7477 {
	public static final class_5321<class_4158> field_39291 = class_5321.method_29179(class_5321.method_29180(new class_2960("point_of_interest_type")), new class_2960("home"));

	static {
		class_2378.method_10230(class_7923.field_41128, field_39291.method_29177(), new class_4158());
	}
}
