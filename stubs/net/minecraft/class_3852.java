package net.minecraft;

// Stand-in for Minecraft's villager profession (class_3852); not the game's code, only what ssc-extras uses.
public class class_3852 {
	public static final class_3852 field_17056 = new class_3852();  // the farmer
}
