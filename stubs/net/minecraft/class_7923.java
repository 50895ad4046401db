/*
 * Builds each registry in field order and records it by its key's id in an insertion-ordered map.
 * The static block runs after every field is set, so the three classes it loads can register their
 * constants into these registries; a class that cannot be found fails this class's initialization.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's static registries (class_7923); not the game's code, only what ssc-extras uses.
// The item registry answers unknown ids with minecraft:air. Loading this class also loads the vanilla
// constants kept in stand-ins of area A (items, enchantments), which register themselves.
public class class_7923 {
	private static final Map<class_2960, class_2378<?>> BY_ID = new LinkedHashMap<>();
	public static final class_2378<class_1792> field_41178 = add(new class_2378<>(class_7924.field_41197, new class_2960("air")));
	public static final class_2378<class_2248> field_41175 = add(new class_2378<>(class_7924.field_41254));
	public static final class_2378<class_1299<?>> field_41177 = add(new class_2378<>(class_7924.field_41266));
	public static final class_2378<class_3611> field_41173 = add(new class_2378<>(class_7924.field_41270));
	public static final class_2378<class_1291> field_41174 = add(new class_2378<>(class_5321.method_29180(new class_2960("mob_effect"))));
	public static final class_2378<class_1842> field_41179 = add(new class_2378<>(class_5321.method_29180(new class_2960("potion"))));
	public static final class_2378<class_1887> field_41176 = add(new class_2378<>(class_5321.method_29180(new class_2960("enchantment"))));
	public static final class_2378<class_2591<?>> field_41181 = add(new class_2378<>(class_5321.method_29180(new class_2960("block_entity_type"))));
	public static final class_2378<class_3917<?>> field_41187 = add(new class_2378<>(class_5321.method_29180(new class_2960("menu"))));
	public static final class_2378<class_1865<?>> field_41189 = add(new class_2378<>(class_5321.method_29180(new class_2960("recipe_serializer"))));
	public static final class_2378<class_3956<?>> field_41188 = add(new class_2378<>(class_5321.method_29180(new class_2960("recipe_type"))));
	public static final class_2378<class_3773> field_41146 = add(new class_2378<>(class_5321.method_29180(new class_2960("worldgen/structure_piece"))));
	public static final class_2378<class_5342> field_41135 = add(new class_2378<>(class_5321.method_29180(new class_2960("loot_condition_type"))));
	public static final class_2378<class_6875<?>> field_41145 = add(new class_2378<>(class_5321.method_29180(new class_2960("worldgen/structure_placement"))));
	public static final class_2378<class_7151<?>> field_41147 = add(new class_2378<>(class_5321.method_29180(new class_2960("worldgen/structure_type"))));
	public static final class_2378<class_1761> field_44687 = add(new class_2378<>(class_7924.field_44688));
	public static final class_2378<class_4158> field_41128 = add(new class_2378<>(class_5321.method_29180(new class_2960("point_of_interest_type"))));

	static {
		for (String holder : new String[] { "net.minecraft.class_1802", "net.minecraft.class_1893", "net.minecraft.class_6875" }) {
			try {
				Class.forName(holder, true, class_7923.class.getClassLoader());
			} catch (ClassNotFoundException missing) {
				throw new IllegalStateException(missing);
			}
		}
	}

	private static <T> class_2378<T> add(class_2378<T> registry) {
		BY_ID.put(registry.method_30517().method_29177(), registry);
		return registry;
	}

	// Host API: a static registry by its id (e.g. minecraft:item), or null.
	public static class_2378<?> standIn$registry(class_2960 id) { return BY_ID.get(id); }
}
