package net.minecraft;

// Stand-in for Minecraft's loot condition type (class_5342): holds the JSON serializer of its conditions.
// Not the game's code, only what ssc-extras uses.
public class class_5342 {
	private final class_5335<? extends class_5341> serializer;

	public class_5342(class_5335<? extends class_5341> serializer) {
		this.serializer = serializer;
	}

	public class_5335<? extends class_5341> standIn$serializer() { return serializer; }
}
