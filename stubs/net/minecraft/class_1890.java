package net.minecraft;

// Stand-in for Minecraft's enchantment helpers (class_1890); not the game's code, only what ssc-extras uses.
// Reads the {id, lvl} entries of a stack's enchantment list (the stored list for enchanted books).

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1890 {
	public static class_2487 method_37425(class_2960 id, int level) {
		class_2487 entry = new class_2487();
		entry.method_10582("id", String.valueOf(id));
		entry.method_10575("lvl", (short) level);
		return entry;
	}

	public static class_2960 method_37427(class_2487 entry) { return class_2960.method_12829(entry.method_10558("id")); }
	public static int method_37426(class_2487 entry) { return class_3532.method_15340(entry.method_10550("lvl"), 0, 255); }

	public static int method_8225(class_1887 enchantment, class_1799 stack) {
		if (stack.method_7960()) return 0;
		class_2960 id = class_7923.field_41176.method_10221(enchantment);
		for (class_2520 element : stack.method_7921()) {
			class_2487 entry = (class_2487) element;
			if (id != null && id.equals(method_37427(entry))) return method_37426(entry);
		}
		return 0;
	}

	public static boolean method_8224(class_1799 stack) { return method_8225(class_1893.field_9113, stack) > 0; }

	// One of the entity's stacks that carries the enchantment and passes the condition, picked at random; null when none
	public static Map.Entry<class_1304, class_1799> method_24365(class_1887 enchantment, class_1309 entity, Predicate<class_1799> condition) {
		List<Map.Entry<class_1304, class_1799>> found = new ArrayList<>();
		for (Map.Entry<class_1304, class_1799> entry : enchantment.method_8185(entity).entrySet()) {
			if (method_8225(enchantment, entry.getValue()) > 0 && condition.test(entry.getValue())) found.add(entry);
		}
		return found.isEmpty() ? null : found.get(entity.method_6051().method_43048(found.size()));
	}

	public static Map<class_1887, Integer> method_8222(class_1799 stack) {
		Map<class_1887, Integer> result = new LinkedHashMap<>();
		for (class_2520 element : stack.method_31574(class_1802.field_8598) ? class_1772.method_7806(stack) : stack.method_7921()) {
			class_2487 entry = (class_2487) element;
			class_2960 id = method_37427(entry);
			class_1887 enchantment = id == null ? null : class_7923.field_41176.method_10223(id);
			if (enchantment != null) result.put(enchantment, method_37426(entry));
		}
		return result;
	}
}
