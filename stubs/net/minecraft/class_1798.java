package net.minecraft;

// Stand-in for Minecraft's aliased block item (class_1798), e.g. seeds; not the game's code, only what ssc-extras uses.
public class class_1798 extends class_1747 {
	public class_1798(class_2248 block, class_1792.class_1793 settings) { super(block, settings); }
}
