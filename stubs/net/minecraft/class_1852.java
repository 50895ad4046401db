package net.minecraft;

// Stand-in for Minecraft's special crafting recipe (class_1852): a crafting recipe whose matching and result are
// code. Not the game's code, only what ssc-extras uses.
public abstract class class_1852 implements class_3955 {
	private final class_2960 id;
	private final class_7710 category;

	public class_1852(class_2960 id, class_7710 category) {
		this.id = id;
		this.category = category;
	}

	@Override
	public class_1799 method_8110(class_5455 registries) { return class_1799.field_8037; }

	@Override
	public class_2960 method_8114() { return id; }

	@Override
	public boolean method_8118() { return true; }
}
