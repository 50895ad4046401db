package net.minecraft;

// Stand-in for Minecraft's text formatting (class_124); not the game's code, only what ssc-extras uses.
// Each formatting keeps its code character and, for colours, its RGB value (null for modifiers).
public enum class_124 {
	field_1064('5', 0xAA00AA),
	field_1080('7', 0xAAAAAA),
	field_1063('8', 0x555555),
	field_1075('b', 0x55FFFF),
	field_1076('d', 0xFF55FF),
	field_1054('e', 0xFFFF55),
	field_1056('o', null);

	private final char code;
	private final Integer color;

	class_124(char code, Integer color) { this.code = code; this.color = color; }
	public boolean method_543() { return color != null; }
	public String toString() { return "\u00a7" + code; }
}
