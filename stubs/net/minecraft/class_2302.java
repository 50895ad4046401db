package net.minecraft;

// Stand-in for Minecraft's crop block (class_2302); not the game's code, only what ssc-extras uses.
// Grows through ages 0..7; mature at the last age.
public class class_2302 extends class_2261 {
	public static final class_2758 field_10835 = class_2758.method_11867("age", 0, 7);

	public class_2302(class_4970.class_2251 settings) {
		super(settings);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10835);
	}

	// A random tick grows the crop one age
	public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		if (!this.method_9825(state)) world.method_8652(pos, state.method_11657(field_10835, state.method_11654(field_10835) + 1), 2);
	}

	public boolean method_9825(class_2680 state) {
		return state.method_11654(field_10835) >= 7;
	}
}
