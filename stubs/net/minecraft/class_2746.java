package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's boolean state property (class_2746); not the game's code, only what ssc-extras uses.
public class class_2746 extends class_2769<Boolean> {
	private class_2746(String name) {
		super(name, Boolean.class, List.of(true, false));
	}

	public static class_2746 method_11825(String name) {
		return new class_2746(name);
	}
}
