package net.minecraft;

// Stand-in for Minecraft's recipe type (class_3956): the vanilla kinds the mod compares against, registered in the
// recipe type registry under their ids; not the game's code, only what ssc-extras uses.
public final class class_3956<T extends class_1860<?>> {
	public static final class_3956<class_3955> field_17545 = register("crafting");
	public static final class_3956<class_3861> field_17546 = register("smelting");
	public static final class_3956<class_3862> field_17548 = register("smoking");
	public static final class_3956<class_3920> field_17549 = register("campfire_cooking");
	public static final class_3956<class_8059> field_25388 = register("smithing");
	private final String id;

	private class_3956(String id) {
		this.id = id;
	}

	private static <T extends class_1860<?>> class_3956<T> register(String id) {
		return class_2378.method_10230(class_7923.field_41188, new class_2960(id), new class_3956<T>(id));
	}

	@Override
	public String toString() { return id; }
}
