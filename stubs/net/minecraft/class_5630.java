package net.minecraft;

// Stand-in for Minecraft's stack reference (class_5630); not the game's code, only what ssc-extras uses.
// Reads and writes one slot of an inventory.
public abstract class class_5630 {
	// No slot: holds nothing and takes nothing.
	public static final class_5630 field_27860 = new class_5630() {
		public class_1799 method_32327() { return class_1799.field_8037; }
		public boolean method_32332(class_1799 stack) { return false; }
	};

	public abstract class_1799 method_32327();

	public abstract boolean method_32332(class_1799 stack);

	public static class_5630 method_32328(class_1263 inventory, int slot) {
		return new class_5630() {
			public class_1799 method_32327() {
				return inventory.method_5438(slot);
			}

			public boolean method_32332(class_1799 stack) {
				inventory.method_5447(slot, stack);
				return true;
			}
		};
	}
}
