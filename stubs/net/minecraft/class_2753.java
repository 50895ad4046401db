package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

// Stand-in for Minecraft's direction state property (class_2753); not the game's code, only what ssc-extras uses.
public class class_2753 extends class_2769<class_2350> {
	private class_2753(String name, List<class_2350> values) {
		super(name, class_2350.class, values);
	}

	public static class_2753 method_11843(String name, Predicate<class_2350> filter) {
		return new class_2753(name, Arrays.stream(class_2350.values()).filter(filter).toList());
	}
}
