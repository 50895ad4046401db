package net.minecraft;

// Stand-in for Minecraft's path node navigator (class_13): holds the node maker and the search range;
// not the game's code. Path searching is not simulated.
public class class_13 {
	private final class_8 nodeMaker;
	private final int range;

	public class_13(class_8 nodeMaker, int range) {
		this.nodeMaker = nodeMaker;
		this.range = range;
	}
}
