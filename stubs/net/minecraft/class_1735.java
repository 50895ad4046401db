package net.minecraft;

// Stand-in for Minecraft's slot (class_1735); not the game's code, only what ssc-extras uses.
// One slot of an inventory shown by a screen handler; field_7874 is its index in the handler.
public class class_1735 {
	private final int index;
	public final class_1263 field_7871;
	public int field_7874;
	public final int field_7873;
	public final int field_7872;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.index = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	public class_1799 method_7677() { return field_7871.method_5438(index); }
	public boolean method_7681() { return !this.method_7677().method_7960(); }
	public int method_34266() { return index; }
	public boolean method_7680(class_1799 stack) { return true; }
	public boolean method_7674(class_1657 player) { return true; }
	public boolean method_7682() { return true; }
	public void method_7668() { field_7871.method_5431(); }
	public void method_7667(class_1657 player, class_1799 stack) { this.method_7668(); }

	public void method_48931(class_1799 stack) {
		field_7871.method_5447(index, stack);
		this.method_7668();
	}

	public int method_7676(class_1799 stack) {
		return Math.min(field_7871.method_5444(), stack.method_7914());
	}

	public class_1799 method_7671(int amount) {
		return field_7871.method_5434(index, amount);
	}
}
