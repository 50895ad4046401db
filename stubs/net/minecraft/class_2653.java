package net.minecraft;

// Stand-in for Minecraft's screen handler slot update packet (class_2653): tells a client what a slot of a screen
// handler holds; not the game's code, only what ssc-extras uses.
public class class_2653 implements class_2596<class_2602> {
	private final int syncId;
	private final int revision;
	private final int slot;
	private final class_1799 stack;

	public class_2653(int syncId, int revision, int slot, class_1799 stack) {
		this.syncId = syncId;
		this.revision = revision;
		this.slot = slot;
		this.stack = stack.method_7972();
	}
}
