package net.minecraft;

// Stand-in for Minecraft's literal text content (class_2585); not the game's code, only what ssc-extras uses.
public class class_2585 implements class_7417 {
	private final String string;

	public class_2585(String string) { this.string = string; }
	public String asString() { return string; }
	public boolean equals(Object o) { return o instanceof class_2585 l && l.string.equals(string); }
	public int hashCode() { return string.hashCode(); }
	public String toString() { return "literal{" + string + "}"; }
}
