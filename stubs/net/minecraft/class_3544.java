package net.minecraft;

// Stand-in for Minecraft's string helper (class_3544); not the game's code, only what ssc-extras uses.
public class class_3544 {
	// A chat message cut to the 256 characters chat allows
	public static String method_43681(String message) {
		return message.length() <= 256 ? message : message.substring(0, 256);
	}
}
