package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

// Stand-in for Minecraft's recipe manager (class_1863): the recipes a server knows by id, and the first recipe of
// a type that matches an inventory; not the game's code, only what ssc-extras uses.
public class class_1863 {
	private final Map<class_2960, class_1860<?>> recipes = new LinkedHashMap<>();

	public void standIn$add(class_1860<?> recipe) {
		recipes.put(recipe.method_8114(), recipe);
	}

	@SuppressWarnings("unchecked")
	public <C extends class_1263, T extends class_1860<C>> Optional<T> method_8132(class_3956<T> type, C inventory, class_1937 world) {
		for (class_1860<?> recipe : recipes.values()) {
			if (recipe.method_17716() == type && ((T) recipe).method_8115(inventory, world)) {
				return Optional.of((T) recipe);
			}
		}
		return Optional.empty();
	}

	// What a crafting leaves in the grid: the remainders of the first matching recipe, else nothing
	public <C extends class_1263, T extends class_1860<C>> class_2371<class_1799> method_8128(class_3956<T> type, C inventory, class_1937 world) {
		// No match gives empty slots, unlike Minecraft, which returns the grid's stacks.
		return this.method_8132(type, inventory, world).map(recipe -> recipe.method_8111(inventory))
			.orElseGet(() -> class_2371.method_10213(inventory.method_5439(), class_1799.field_8037));
	}
}
