package net.minecraft;

// Stand-in for Minecraft's lectern screen handler (class_3916); not the game's code, only what ssc-extras uses.
// The type the mod recognises; turning pages and taking the book are not modelled here.
public class class_3916 extends class_1703 {
	public class_3916(int syncId) {
		super(null, syncId);
	}

	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	/**
	 * Always true in this stub, unlike Minecraft, whose lectern handler asks its inventory whether
	 * the player may still use it.
	 */
	public boolean method_7597(class_1657 player) {
		return true;
	}
}
