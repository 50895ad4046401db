package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's brewing recipe registry (class_1845); not the game's code, only what ssc-extras uses.
// Keeps the potion recipes (input potion + ingredient -> output potion) and brews with them.
public class class_1845 {
	private record Recipe(class_1842 input, class_1792 ingredient, class_1842 output) {}
	private static final List<Recipe> POTION_RECIPES = new ArrayList<>();

	public static void method_8074(class_1842 input, class_1792 ingredient, class_1842 output) { POTION_RECIPES.add(new Recipe(input, ingredient, output)); }

	public static class_1799 method_8078(class_1799 ingredient, class_1799 input) {
		if (input.method_7960()) return input;
		class_1842 potion = class_1844.method_8063(input);
		for (Recipe recipe : POTION_RECIPES)
			if (recipe.input() == potion && ingredient.method_31574(recipe.ingredient())) return class_1844.method_8061(new class_1799(input.method_7909()), recipe.output());
		return input;
	}
}
