package net.minecraft;

// Stand-in for Minecraft's game event (class_5712); not the game's code, only what ssc-extras uses.
// Named events the world is told about; nothing listens to them here.
public class class_5712 {
	public static final class_5712 field_28164 = new class_5712("field_28164");
	public static final class_5712 field_28165 = new class_5712("field_28165");
	public static final class_5712 field_28735 = new class_5712("field_28735");
	public static final class_5712 field_28738 = new class_5712("field_28738");

	private final String name;

	private class_5712(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
