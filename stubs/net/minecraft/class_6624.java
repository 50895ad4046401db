package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's structure pieces list (class_6624): the pieces of a structure start; not the game's
// code, only what ssc-extras uses.
public class class_6624 {
	private final List<class_3443> pieces;

	public class_6624(List<class_3443> pieces) {
		this.pieces = List.copyOf(pieces);
	}

	public List<class_3443> pieces() { return pieces; }
}
