package net.minecraft;

// Stand-in for Minecraft's raider (class_3763): a hostile mob that can belong to a raid; not the game's code,
// only what ssc-extras uses.
public class class_3763 extends class_3732 {
	private class_3765 raid;
	private int wave;

	public class_3763(class_1299<? extends class_3763> type, class_1937 world) {
		super(type, world);
	}

	public class_3765 method_16478() { return raid; }
	public void method_16476(class_3765 raid) { this.raid = raid; }
	public void method_16477(int wave) { this.wave = wave; }
	public boolean method_16482() { return raid != null && !raid.method_16832(); }
}
