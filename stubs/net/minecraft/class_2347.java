package net.minecraft;

// Stand-in for Minecraft's item dispenser behaviour (class_2347); not the game's code, only what ssc-extras uses.
// By default a dispenser drops one item in front of it.
public class class_2347 {

	protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
		class_2680 state = pointer.method_10120();
		class_2350 facing = state.method_28498(class_2315.field_10918) ? state.method_11654(class_2315.field_10918) : class_2350.field_11036;
		class_2248.method_9577(pointer.method_10207(), pointer.method_10122().method_10093(facing), stack.method_7971(1));
		return stack;
	}
}
