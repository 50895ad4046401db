package net.minecraft;

// Stand-in for Minecraft's pillager (class_1604); not the game's code, only what ssc-extras uses.
public class class_1604 extends class_1543 {
	private boolean charging;

	public class_1604(class_1299<? extends class_1604> type, class_1937 world) {
		super(type, world);
	}

	public void method_7110(boolean charging) { this.charging = charging; }
}
