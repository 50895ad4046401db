package net.minecraft;

// Stand-in for Minecraft's armor item (class_1738); not the game's code, only what ssc-extras uses.
public class class_1738 extends class_1792 {
	private final class_1740 material;
	private final class_1304 slot;

	public class_1738(class_1740 material, class_1304 slot, class_1792.class_1793 settings) { super(settings); this.material = material; this.slot = slot; }
	public class_1740 method_7686() { return material; }
	public class_1304 method_7685() { return slot; }
}
