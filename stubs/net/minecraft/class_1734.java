package net.minecraft;

// Stand-in for Minecraft's crafting result slot (class_1734); not the game's code, only what ssc-extras uses.
// Takes the result out; nothing can be put in.
public class class_1734 extends class_1735 {
	private final class_8566 field_7870;

	public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
		super(inventory, index, x, y);
		this.field_7870 = input;
	}

	public boolean method_7680(class_1799 stack) {
		return false;
	}
}
