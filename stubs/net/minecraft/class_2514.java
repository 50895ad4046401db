package net.minecraft;

// Stand-in for Minecraft's numeric NBT element (class_2514); not the game's code, only what ssc-extras uses.
// One class holds every number type (1 byte .. 6 double), told apart by its type id.
public class class_2514 implements class_2520 {
	private final byte type;
	private final Number value;

	public class_2514(int type, Number value) { this.type = (byte) type; this.value = value; }
	public byte method_10711() { return type; }
	public class_2520 method_10707() { return this; }
	public String method_10714() { return String.valueOf(value); }
	public Number method_10702() { return value; }
	public boolean equals(Object o) { return o instanceof class_2514 n && n.type == type && n.value.equals(value); }
	public int hashCode() { return value.hashCode() * 31 + type; }
	public String toString() { return value + switch (type) { case 1 -> "b"; case 2 -> "s"; case 4 -> "L"; case 5 -> "f"; case 6 -> "d"; default -> ""; }; }
}
