package net.minecraft;

// Stand-in for Minecraft's enchanted book item (class_1772); not the game's code, only what ssc-extras uses.
// Its enchantments are the NBT list "StoredEnchantments".
public class class_1772 extends class_1792 {
	public class_1772(class_1792.class_1793 settings) { super(settings); }
	public static class_2499 method_7806(class_1799 stack) { class_2487 nbt = stack.method_7969(); return nbt != null ? nbt.method_10554("StoredEnchantments", 10) : new class_2499(); }
	public boolean method_7886(class_1799 stack) { return true; }
}
