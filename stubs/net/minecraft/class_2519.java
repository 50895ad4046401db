package net.minecraft;

// Stand-in for Minecraft's NBT string (class_2519); not the game's code, only what ssc-extras uses.
public class class_2519 implements class_2520 {
	private final String value;

	private class_2519(String value) { this.value = value; }
	public static class_2519 method_23256(String value) { return new class_2519(value); }
	public byte method_10711() { return 8; }
	public class_2520 method_10707() { return this; }
	public String method_10714() { return value; }
	public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
	public int hashCode() { return value.hashCode(); }
	public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
