package net.minecraft;

// Stand-in for Minecraft's recipe (class_1860): matches an inventory and crafts from it as the recipe's own code
// says; not the game's code, only what ssc-extras uses. C is the inventory kind the recipe reads.
public interface class_1860<C extends class_1263> {
	boolean method_8115(C inventory, class_1937 world);

	class_1799 method_8116(C inventory, class_5455 registries);

	boolean method_8113(int width, int height);

	class_1799 method_8110(class_5455 registries);

	class_2960 method_8114();

	class_1865<?> method_8119();

	class_3956<?> method_17716();

	// The stacks crafting leaves in the inventory's slots: none unless the recipe says otherwise
	default class_2371<class_1799> method_8111(C inventory) {
		return class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
	}

	default class_2371<class_1856> method_8117() {
		return class_2371.method_10213(0, class_1856.field_9017);
	}

	default boolean method_8118() { return false; }

	default boolean method_31584() { return false; }
}
