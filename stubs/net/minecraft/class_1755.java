package net.minecraft;

// Stand-in for Minecraft's bucket item (class_1755); not the game's code, only what ssc-extras uses.
public class class_1755 extends class_1792 {
	private final class_3611 fluid;

	public class_1755(class_3611 fluid, class_1792.class_1793 settings) { super(settings); this.fluid = fluid; }
}
