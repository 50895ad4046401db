package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's model part data (class_5610); not the game's code, only what ssc-extras uses.
// A part's cuboids and pose plus its named children; adding a child under a taken name replaces that child's
// cuboids and pose and keeps its children.
public class class_5610 {
	private final class_5606 builder;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new LinkedHashMap<>();

	class_5610(class_5606 builder, class_5603 transform) {
		this.builder = builder;
		this.transform = transform;
	}

	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 child = new class_5610(builder, transform);
		class_5610 previous = children.put(name, child);
		if (previous != null) child.children.putAll(previous.children);
		return child;
	}

	public class_5610 method_32116(String name) {
		class_5610 child = children.get(name);
		// Throws on an unknown name, where the game's part data gives null.
		if (child == null) throw new IllegalArgumentException("No child part " + name);
		return child;
	}

	public class_630 method_32112(int textureWidth, int textureHeight) {
		Map<String, class_630> parts = new LinkedHashMap<>();
		children.forEach((name, child) -> parts.put(name, child.method_32112(textureWidth, textureHeight)));
		class_630 part = new class_630(builder.build(textureWidth, textureHeight), parts);
		part.standIn$defaultTransform(transform);
		return part;
	}
}
