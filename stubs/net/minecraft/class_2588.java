package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

// Stand-in for Minecraft's translatable text content (class_2588); not the game's code, only what ssc-extras uses.
// No language is loaded, so the text reads as its key.
public class class_2588 implements class_7417 {
	private final String key;
	private final String fallback;
	private final Object[] args;

	public class_2588(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }
	public String method_11022() { return key; }
	public String method_48323() { return fallback; }
	public Object[] method_11023() { return args; }
	public String asString() { return key; }
	public boolean equals(Object o) { return o instanceof class_2588 t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args); }
	public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }
	public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
