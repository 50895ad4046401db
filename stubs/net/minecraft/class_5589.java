package net.minecraft;

// Stand-in for Minecraft's geode feature config (class_5589): the smallest and largest offsets a geode reaches
// from its origin; not the game's code, only what ssc-extras uses.
public class class_5589 {
	public final int field_27328;
	public final int field_27329;

	public class_5589(int minGenOffset, int maxGenOffset) {
		this.field_27328 = minGenOffset;
		this.field_27329 = maxGenOffset;
	}
}
