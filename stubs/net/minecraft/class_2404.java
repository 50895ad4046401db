package net.minecraft;

// Stand-in for Minecraft's fluid block (class_2404); not the game's code, only what ssc-extras uses.
// Level 0 holds the still fluid, 1..7 flowing levels, 8..15 falling fluid.
public class class_2404 extends class_2248 {
	public static final class_2758 field_11278 = class_2758.method_11867("level", 0, 15);
	protected final class_3609 field_11279;

	public class_2404(class_3609 fluid, class_4970.class_2251 settings) {
		super(settings);
		this.field_11279 = fluid;
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11278);
	}

	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1073();
	}

	public class_3610 method_9545(class_2680 state) {
		int level = state.method_11654(field_11278);
		if (level == 0) return field_11279.method_15729(false);
		return field_11279.method_15728(Math.max(1, 8 - Math.min(level, 7)), level >= 8);
	}
}
