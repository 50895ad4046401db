package net.minecraft;

// Stand-in for Minecraft's food components (class_4176); not the game's code, only what ssc-extras uses.
public final class class_4176 {
	public static final class_4174 field_18632 = new class_4174.class_4175().method_19238(4).method_19237(0.1f).method_19239(new class_1293(class_1294.field_5903, 600, 0), 0.8f).method_19236().method_19242();

	private class_4176() {
	}
}
