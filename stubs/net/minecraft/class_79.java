package net.minecraft;

// Stand-in for Minecraft's loot pool entry (class_79) and its builder. Not the game's code, only what ssc-extras uses.
public abstract class class_79 {
	public abstract static class class_80<T extends class_80<T>> {
		public abstract class_79 method_419();
	}
}
