package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's structure set (class_7059): weighted structures sharing one placement; not the game's
// code, only what ssc-extras uses.
public record class_7059(List<class_7059.class_7060> comp_510, class_6874 comp_511) {
	public record class_7060(class_6880<class_3195> comp_512, int comp_513) {
	}
}
