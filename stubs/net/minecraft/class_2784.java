package net.minecraft;

// Stand-in for Minecraft's world border (class_2784); not the game's code, only what ssc-extras uses.
// A square centred on 0,0.
public class class_2784 {
	private final double size = 5.9999968E7;

	public boolean method_11952(class_2338 pos) {
		double half = size / 2.0;
		return pos.method_10263() + 1 > -half && pos.method_10263() < half && pos.method_10260() + 1 > -half && pos.method_10260() < half;
	}

	public boolean method_11966(class_238 box) {
		double half = size / 2.0;
		return box.field_1320 > -half && box.field_1323 < half && box.field_1324 > -half && box.field_1321 < half;
	}
}
