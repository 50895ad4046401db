package net.minecraft;

import java.util.Objects;

// Stand-in for Minecraft's pair (class_3545); not the game's code, only what ssc-extras uses.
public class class_3545<A, B> {
	private final A left;
	private final B right;

	public class_3545(A left, B right) { this.left = left; this.right = right; }
	public A method_15442() { return left; }
	public B method_15441() { return right; }
	public boolean equals(Object o) { return o instanceof class_3545<?, ?> p && Objects.equals(p.left, left) && Objects.equals(p.right, right); }
	public int hashCode() { return Objects.hash(left, right); }
	public String toString() { return "(" + left + ", " + right + ")"; }
}
