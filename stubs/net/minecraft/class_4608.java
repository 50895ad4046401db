package net.minecraft;

// Stand-in for Minecraft's overlay texture (class_4608); not the game's code, only what ssc-extras uses.
public class class_4608 {
	// The packed overlay coordinates (u 0, v 10) of an entity that is neither hurt nor flashing
	public static final int field_21444 = 10 << 16;
}
