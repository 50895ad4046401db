package net.minecraft;

// Stand-in for Minecraft's crafting result inventory (class_1731); not the game's code, only what ssc-extras uses.
// One slot holding the crafted stack.
public class class_1731 implements class_1263 {
	private class_1799 stack = class_1799.field_8037;

	public int method_5439() { return 1; }
	public boolean method_5442() { return stack.method_7960(); }
	/**
	 * Another slot gives empty here; the game always uses slot 0.
	 */
	public class_1799 method_5438(int slot) { return slot == 0 ? stack : class_1799.field_8037; }
	public void method_5431() { }
	public boolean method_5443(class_1657 player) { return true; }
	public void method_5448() { stack = class_1799.field_8037; }

	public class_1799 method_5434(int slot, int amount) {
		return this.method_5441(slot);
	}

	public class_1799 method_5441(int slot) {
		class_1799 taken = this.method_5438(slot);
		if (slot == 0) stack = class_1799.field_8037;
		return taken;
	}

	public void method_5447(int slot, class_1799 stack) {
		if (slot == 0) this.stack = stack;
	}
}
