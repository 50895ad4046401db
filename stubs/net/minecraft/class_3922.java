package net.minecraft;

// Stand-in for Minecraft's campfire block (class_3922); not the game's code, only what ssc-extras uses.
// Using it with a stack that a campfire cooking recipe takes puts one item on the fire (the cooking itself is not
// modelled here).
public class class_3922 extends class_2248 {
	public class_3922(class_4970.class_2251 settings) {
		super(settings);
	}

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		class_1799 stack = player.method_5998(hand);
		if (world.method_8433().method_8132(class_3956.field_17549, new class_1277(new class_1799[]{stack}), world).isEmpty()) return class_1269.field_5811;
		if (!player.method_7337()) stack.method_7934(1);
		return class_1269.field_5812;
	}
}
