package net.minecraft;

// Stand-in for Minecraft's lectern block (class_3715); not the game's code, only what ssc-extras uses.
// Using an empty lectern with a writable or written book puts that book on it; using it with a book opens it.
public class class_3715 extends class_2248 implements class_2343 {
	public class_3715(class_4970.class_2251 settings) {
		super(settings);
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_3722(pos, state);
	}

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (!(world.method_8321(pos) instanceof class_3722 lectern)) return class_1269.field_5811;
		if (lectern.method_17520().method_7960()) {
			class_1799 stack = player.method_5998(hand);
			if (!(stack.method_7909() instanceof class_1840 || stack.method_7909() instanceof class_1843)) return class_1269.field_5811;
			lectern.method_17513(stack.method_7971(1));
			return class_1269.field_5812;
		}
		if (!world.field_9236) this.method_17470(world, pos, player);
		return class_1269.field_5812;
	}

	private void method_17470(class_1937 world, class_2338 pos, class_1657 player) {
		if (world.method_8321(pos) instanceof class_3722 lectern) player.method_17355(lectern);
	}
}
