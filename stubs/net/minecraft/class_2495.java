package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's NBT int array (class_2495); not the game's code, only what ssc-extras uses.
public class class_2495 implements class_2520 {
	private final int[] value;

	public class_2495(int[] value) { this.value = value; }
	public byte method_10711() { return 11; }
	public class_2520 method_10707() { return new class_2495(value.clone()); }
	public String method_10714() { return toString(); }
	public int[] method_10588() { return value; }
	public boolean equals(Object o) { return o instanceof class_2495 a && Arrays.equals(a.value, value); }
	public int hashCode() { return Arrays.hashCode(value); }
	public String toString() { return "[I;" + String.join(",", Arrays.stream(value).mapToObj(String::valueOf).toList()) + "]"; }
}
