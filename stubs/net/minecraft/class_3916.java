package net.minecraft;

// Stand-in for Minecraft's lectern screen handler (class_3916); not the game's code, only what ssc-extras uses.
// The type the mod recognises; the lectern screen itself is not modelled here.
public abstract class class_3916 extends class_1703 {
	protected class_3916(int syncId) {
		super(null, syncId);
	}
}
