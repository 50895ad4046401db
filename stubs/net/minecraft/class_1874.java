/*
 * Matches when slot 0 fits its one ingredient and crafts a copy of its output; unlike Minecraft's
 * cooking recipe, it holds no group, experience or cook time.
 */
package net.minecraft;

// Stand-in for Minecraft's cooking recipe (class_1874): one input ingredient (in slot 0) cooked into an output;
// not the game's code, only what ssc-extras uses.
public abstract class class_1874 implements class_1860<class_1263> {
	private final class_3956<?> type;
	private final class_2960 id;
	private final class_1856 input;
	private final class_1799 output;

	public class_1874(class_3956<?> type, class_2960 id, class_1856 input, class_1799 output) {
		this.type = type;
		this.id = id;
		this.input = input;
		this.output = output;
	}

	@Override
	public boolean method_8115(class_1263 inventory, class_1937 world) { return input.method_8093(inventory.method_5438(0)); }

	@Override
	public class_1799 method_8116(class_1263 inventory, class_5455 registries) { return output.method_7972(); }

	@Override
	public boolean method_8113(int width, int height) { return true; }

	@Override
	public class_1799 method_8110(class_5455 registries) { return output; }

	@Override
	public class_2960 method_8114() { return id; }

	@Override
	public class_3956<?> method_17716() { return type; }

	@Override
	public class_2371<class_1856> method_8117() {
		class_2371<class_1856> ingredients = class_2371.method_10213(1, class_1856.field_9017);
		ingredients.set(0, input);
		return ingredients;
	}
}
