package net.minecraft;

// Stand-in for Minecraft's special crafting recipe (class_1852): a crafting recipe whose matching and result are
// code. The mod's special recipes take either the crafting inventory (class_8566) or a plain inventory
// (class_1263); the crafting-inventory methods hand over to the plain ones, so either override is called.
// Not the game's code, only what ssc-extras uses.
public abstract class class_1852 implements class_3955 {
	private final class_2960 id;
	private final class_7710 category;

	public class_1852(class_2960 id, class_7710 category) {
		this.id = id;
		this.category = category;
	}

	@Override
	public boolean method_8115(class_8566 inventory, class_1937 world) { return method_8115((class_1263) inventory, world); }

	public boolean method_8115(class_1263 inventory, class_1937 world) { return false; }

	@Override
	public class_1799 method_8116(class_8566 inventory, class_5455 registries) { return method_8116((class_1263) inventory, registries); }

	public class_1799 method_8116(class_1263 inventory, class_5455 registries) { return class_1799.field_8037; }

	public class_2371<class_1799> method_8111(class_8566 inventory) { return method_8111((class_1263) inventory); }

	public class_2371<class_1799> method_8111(class_1263 inventory) {
		return class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
	}

	@Override
	public class_1799 method_8110(class_5455 registries) { return class_1799.field_8037; }

	@Override
	public class_2960 method_8114() { return id; }

	@Override
	public boolean method_8118() { return true; }
}
