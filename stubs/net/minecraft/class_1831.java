package net.minecraft;

// Stand-in for Minecraft's tool item (class_1831); not the game's code, only what ssc-extras uses.
public class class_1831 extends class_1792 {
	private final class_1834 material;

	public class_1831(class_1834 material, class_1792.class_1793 settings) { super(settings); this.material = material; }
	public class_1834 method_8022() { return material; }
}
