package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Minecraft's item (class_1792); not the game's code, only what ssc-extras uses.
// Keeps its settings; the overridable methods do what a plain item does (food items are eaten).
// field_8003 maps each block to the block item that places it (filled by class_1747).
public class class_1792 implements class_1935 {
	public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
	private final int maxCount;
	private final int maxDamage;
	private final class_1792 recipeRemainder;
	private final class_4174 food;
	private final class_1814 rarity;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.maxDamage = settings.maxDamage;
		this.recipeRemainder = settings.recipeRemainder;
		this.food = settings.food;
		this.rarity = settings.rarity;
	}

	public static class_1792 method_7867(class_2248 block) { return field_8003.getOrDefault(block, class_1802.field_8162); }
	public class_1792 method_8389() { return this; }
	public int method_7882() { return maxCount; }
	public int method_7841() { return maxDamage; }
	public class_4174 method_19264() { return food; }
	public boolean method_19263() { return food != null; }
	public class_1799 method_7854() { return new class_1799(this); }
	public String method_7876() { return class_7923.field_41178.method_10221(this).method_42093("item"); }
	public String method_7866(class_1799 stack) { return method_7876(); }
	public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }
	public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(method_7866(stack)); }
	public boolean method_7886(class_1799 stack) { return stack.method_7942(); }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		if (food == null) return class_1271.method_22430(stack);
		if (!user.method_7332(food.method_19233())) return class_1271.method_22431(stack);
		user.method_6019(hand);
		return class_1271.method_22428(stack);
	}

	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return food != null ? user.method_18866(world, stack) : stack; }
	public class_1839 method_7853(class_1799 stack) { return food != null ? class_1839.field_8950 : class_1839.field_8952; }
	/**
	 * Every food item here takes 32 ticks to eat, unlike the game, where a snack food takes 16.
	 */
	public int method_7881(class_1799 stack) { return food != null ? 32 : 0; }
	public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
	public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }
	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {}
	public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {}
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}
	public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {}
	// Mining speed on a block (a plain item: 1) and the attribute modifiers it gives in an equipment slot (none).
	public float method_7865(class_1799 stack, class_2680 state) { return 1.0F; }
	public com.google.common.collect.Multimap<class_1320, class_1322> method_7844(class_1304 slot) { return com.google.common.collect.ImmutableMultimap.of(); }
	public String toString() { return class_7923.field_41178.method_10221(this).method_12832(); }

	public static class class_1793 {
		int maxCount = 64;
		/**
		 * No method of this builder sets maxDamage, so items built only through it report 0,
		 * unlike the game's builder, whose durability setter also caps the stack at 1.
		 */
		int maxDamage;
		class_1792 recipeRemainder;
		class_4174 food;
		class_1814 rarity;

		public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
		public class_1793 method_7896(class_1792 recipeRemainder) { this.recipeRemainder = recipeRemainder; return this; }
		public class_1793 method_19265(class_4174 food) { this.food = food; return this; }
		public class_1793 method_7894(class_1814 rarity) { this.rarity = rarity; return this; }
	}
}
