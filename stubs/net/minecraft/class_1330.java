package net.minecraft;

// Stand-in for Minecraft's jump control (class_1330): a jump request passed to the mob on its tick;
// not the game's code, only what ssc-extras uses.
public class class_1330 {
	private final class_1308 entity;
	private boolean active;

	public class_1330(class_1308 entity) {
		this.entity = entity;
	}

	public void method_6233() { this.active = true; }

	public void method_6234() {
		entity.method_6100(active);
		active = false;
	}
}
