package net.minecraft;

// Stand-in for Minecraft's crafting table screen handler (class_1714); not the game's code, only what ssc-extras uses.
// The type the mod recognises; the crafting table screen itself is not modelled here.
public abstract class class_1714 extends class_1703 {
	protected class_1714(int syncId) {
		super(null, syncId);
	}
}
