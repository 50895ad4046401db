package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's integer state property (class_2758); not the game's code, only what ssc-extras uses.
public class class_2758 extends class_2769<Integer> {
	private class_2758(String name, List<Integer> values) {
		super(name, Integer.class, values);
	}

	public static class_2758 method_11867(String name, int min, int max) {
		if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for property " + name + ": " + min + ".." + max);
		List<Integer> values = new ArrayList<>();
		for (int i = min; i <= max; ++i) values.add(i);
		return new class_2758(name, values);
	}
}
