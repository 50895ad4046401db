package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's structure pieces collector (class_6626): gathers the pieces a structure position
// generates; not the game's code, only what ssc-extras uses.
public class class_6626 {
	private final List<class_3443> pieces = new ArrayList<>();

	public void method_35462(class_3443 piece) {
		pieces.add(piece);
	}

	public class_6624 toList() { return new class_6624(pieces); }
}
