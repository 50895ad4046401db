package net.minecraft;

// Stand-in for Minecraft's entity type tags (class_3483); not the game's code, only what ssc-extras uses.
public class class_3483 {
	public static final class_6862<class_1299<?>> field_19168 = class_6862.method_40092(class_7924.field_41266, new class_2960("minecraft", "raiders"));
}
