package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's potion helpers (class_1844); not the game's code, only what ssc-extras uses.
// A stack's potion is the registry id in its NBT "Potion"; extra effects are the list "CustomPotionEffects".
public class class_1844 {
	public static class_1799 method_8061(class_1799 stack, class_1842 potion) {
		class_2960 id = class_7923.field_41179.method_10221(potion);
		if (id == null) stack.method_7983("Potion");
		else stack.method_7948().method_10582("Potion", id.toString());
		return stack;
	}

	public static class_1842 method_8063(class_1799 stack) {
		class_2487 nbt = stack.method_7969();
		return nbt == null || !nbt.method_10573("Potion", 8) ? null : class_7923.field_41179.method_10223(class_2960.method_12829(nbt.method_10558("Potion")));
	}

	public static List<class_1293> method_8068(class_1799 stack) {
		List<class_1293> effects = new ArrayList<>();
		class_2487 nbt = stack.method_7969();
		if (nbt != null) for (class_2520 entry : nbt.method_10554("CustomPotionEffects", 10)) {
			class_1293 effect = class_1293.method_5892((class_2487) entry);
			if (effect != null) effects.add(effect);
		}
		return effects;
	}

	public static List<class_1293> method_8067(class_1799 stack) {
		List<class_1293> effects = new ArrayList<>();
		class_1842 potion = method_8063(stack);
		if (potion != null) effects.addAll(potion.method_8049());
		effects.addAll(method_8068(stack));
		return effects;
	}
}
