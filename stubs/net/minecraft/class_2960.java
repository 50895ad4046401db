package net.minecraft;

// Stand-in for Minecraft's identifier (class_2960); not the game's code, only what ssc-extras uses.
// "namespace:path"; the namespace defaults to "minecraft". Invalid characters throw.
public class class_2960 implements Comparable<class_2960> {
	private final String namespace;
	private final String path;

	public class_2960(String namespace, String path) {
		// Invalid characters throw IllegalArgumentException here; the game throws its own
		// InvalidIdentifierException, which is not an IllegalArgumentException.
		if (!namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		if (!path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		this.namespace = namespace;
		this.path = path;
	}

	public class_2960(String id) { this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1)); }

	public static class_2960 method_12829(String id) {
		try { return new class_2960(id); } catch (IllegalArgumentException invalid) { return null; }
	}

	public String method_12836() { return namespace; }
	public String method_12832() { return path; }
	public String method_42093(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }
	public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
	public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	public String toString() { return namespace + ":" + path; }
	public int compareTo(class_2960 other) { int c = path.compareTo(other.path); return c != 0 ? c : namespace.compareTo(other.namespace); }
}
