package net.minecraft;

// Stand-in for Minecraft's enchantment (class_1887); not the game's code, only what ssc-extras uses.
public class class_1887 {
	private final class_1886 target;
	private final class_1304[] slots;

	protected class_1887(class_1888 rarity, class_1886 target, class_1304[] slots) { this.target = target; this.slots = slots; }
	public boolean method_8193() { return false; }
	public boolean method_25950() { return true; }
	public boolean method_25949() { return true; }
	public boolean method_8192(class_1799 stack) { return true; }

	// The entity's non-empty stacks in the slots this enchantment applies to
	public java.util.Map<class_1304, class_1799> method_8185(class_1309 entity) {
		java.util.Map<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
		for (class_1304 slot : slots) {
			class_1799 stack = entity.method_6118(slot);
			if (!stack.method_7960()) equipment.put(slot, stack);
		}
		return equipment;
	}
	protected boolean method_8180(class_1887 other) { return this != other; }
	public String toString() { return "Enchantment{" + class_7923.field_41176.method_10221(this) + "}"; }

	public enum class_1888 {
		field_9091
	}
}
