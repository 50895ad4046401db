package net.minecraft;

// Stand-in for Minecraft's door block (class_2323); not the game's code, only what ssc-extras uses.
// A door may fill two blocks of a column; opening one part opens the part above or below too.
public class class_2323 extends class_2248 {
	public static final class_2746 field_10945 = class_2746.method_11825("open");

	public class_2323(class_4970.class_2251 settings) {
		super(settings);
		this.method_9590(this.method_9595().method_11664().method_11657(field_10945, false));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10945);
	}

	// Every door here opens by hand
	public static boolean method_24796(class_2680 state) {
		return state.method_26204() instanceof class_2323;
	}

	public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
		if (!state.method_27852(this) || state.method_11654(field_10945) == open) return;
		world.method_8652(pos, state.method_11657(field_10945, open), 10);
		for (class_2338 other : new class_2338[]{pos.method_10084(), pos.method_10074()}) {
			class_2680 part = world.method_8320(other);
			if (part.method_27852(this) && part.method_11654(field_10945) != open) world.method_8652(other, part.method_11657(field_10945, open), 10);
		}
	}
}
