package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's NBT long array (class_2501); not the game's code, only what ssc-extras uses.
public class class_2501 implements class_2520 {
	private final long[] value;

	public class_2501(long[] value) { this.value = value; }
	public byte method_10711() { return 12; }
	public class_2520 method_10707() { return new class_2501(value.clone()); }
	public String method_10714() { return toString(); }
	public long[] method_10615() { return value; }
	public boolean equals(Object o) { return o instanceof class_2501 a && Arrays.equals(a.value, value); }
	public int hashCode() { return Arrays.hashCode(value); }
	public String toString() { return "[L;" + String.join(",", Arrays.stream(value).mapToObj(v -> v + "L").toList()) + "]"; }
}
