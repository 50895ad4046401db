package net.minecraft;

import java.util.Objects;

// Stand-in for Minecraft's render layer (class_1921); not the game's code, only what ssc-extras uses.
// A named layer, with its texture when it has one; equal names and textures are the same layer.
public class class_1921 {
	private static final class_1921 TRANSLUCENT = new class_1921("translucent", null, false);
	private static final class_1921 LINES = new class_1921("lines", null, false);
	private static final class_1921 LEASH = new class_1921("leash", null, false);

	private final String name;
	private final class_2960 texture;
	private final boolean crumbling;

	protected class_1921(String name, class_2960 texture, boolean crumbling) {
		this.name = name;
		this.texture = texture;
		this.crumbling = crumbling;
	}

	// entity layers of one texture
	public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout_no_cull", texture, true); }
	public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture, true); }
	public static class_1921 method_23026(class_2960 texture) { return new class_1921("eyes", texture, false); }
	public static class_1921 method_23572(class_2960 texture) { return new class_1921("entity_solid", texture, true); }

	public static class_1921 method_23583() { return TRANSLUCENT; }
	public static class_1921 method_23587() { return LEASH; }
	public static class_1921 method_23594() { return LINES; }

	// Block breaking overlay of one stage's texture
	static class_1921 crumbling(class_2960 texture) { return new class_1921("crumbling", texture, false); }

	public boolean method_23037() { return crumbling; }

	// Stand-in hook: the layer's texture, null for layers without one.
	public class_2960 standIn$texture() { return texture; }

	public boolean equals(Object other) {
		return other instanceof class_1921 layer && layer.name.equals(name) && Objects.equals(layer.texture, texture);
	}

	public int hashCode() { return Objects.hash(name, texture); }

	public String toString() { return "RenderLayer[" + name + (texture == null ? "" : ", " + texture) + "]"; }
}
