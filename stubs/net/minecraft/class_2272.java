package net.minecraft;

// Stand-in for Minecraft's cake block (class_2272); not the game's code, only what ssc-extras uses.
// Using it eats a slice: a hungry player gains food, and the cake loses a bite until none is left.
public class class_2272 extends class_2248 {
	public static final class_2758 field_10739 = class_2758.method_11867("bites", 0, 6);

	public class_2272(class_4970.class_2251 settings) {
		super(settings);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10739);
	}

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		return method_9719(world, pos, state, player);
	}

	protected static class_1269 method_9719(class_1936 world, class_2338 pos, class_2680 state, class_1657 player) {
		if (!player.method_7332(false)) return class_1269.field_5811;
		player.method_7344().method_7585(2, 0.1F);
		int bites = state.method_11654(field_10739);
		if (bites < 6) world.method_8652(pos, state.method_11657(field_10739, bites + 1), 3);
		else world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
		return class_1269.field_5812;
	}
}
