package net.minecraft;

// Stand-in for Minecraft's criteria (class_174): the advancement triggers the mod fires; not the game's code, only
// what ssc-extras uses.
public class class_174 {
	public static final class_2010 field_1198 = new class_2010();
	public static final class_2135 field_1212 = new class_2135();
}
