package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's model loader (class_1088); not the game's code, only what ssc-extras uses.
public class class_1088 {
	// The block breaking overlay layers, one per stage 0-9
	public static final List<class_1921> field_21772;

	static {
		List<class_1921> layers = new ArrayList<>();
		for (int stage = 0; stage < 10; stage++) layers.add(class_1921.crumbling(new class_2960("minecraft", "textures/block/destroy_stage_" + stage + ".png")));
		field_21772 = List.copyOf(layers);
	}
}
