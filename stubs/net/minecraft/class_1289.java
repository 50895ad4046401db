package net.minecraft;

// Stand-in for Minecraft's instant status effect (class_1289): applies once, on the tick it is added;
// not the game's code, only what ssc-extras uses.
public class class_1289 extends class_1291 {
	public class_1289(class_4081 category, int color) {
		super(category, color);
	}

	@Override
	public boolean method_5561() { return true; }

	@Override
	public boolean method_5552(int duration, int amplifier) { return duration >= 1; }
}
