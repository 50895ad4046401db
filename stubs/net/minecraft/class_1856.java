package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's ingredient (class_1856): the stacks a recipe slot accepts; an ingredient matches a
// stack of one of their items (the empty ingredient matches the empty stack). Not the game's code, only what
// ssc-extras uses.
public final class class_1856 {
	public static final class_1856 field_9017 = new class_1856();
	private final class_1799[] stacks;

	public class_1856(class_1799... stacks) {
		this.stacks = stacks.clone();
	}

	public class_1799[] method_8105() { return stacks.clone(); }

	public boolean method_8093(class_1799 stack) {
		if (stack == null) {
			return false;
		}
		if (stacks.length == 0) {
			return stack.method_7960();
		}
		return Arrays.stream(stacks).anyMatch(candidate -> candidate.method_7909() == stack.method_7909());
	}
}
