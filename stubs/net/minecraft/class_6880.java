package net.minecraft;

import java.util.stream.Stream;

// Stand-in for Minecraft's registry entry (class_6880); not the game's code, only what ssc-extras uses.
public interface class_6880<T> {
	T comp_349();
	boolean method_40220(class_6862<T> tag);
	Stream<class_6862<T>> method_40228();
	boolean method_40225(class_5321<T> key);

	// An entry of a registry under its key; its value is null until something is registered under the key.
	final class class_6883<T> implements class_6880<T> {
		private final class_2378<T> registry;
		private final class_5321<T> key;
		T value;

		class_6883(class_2378<T> registry, class_5321<T> key) { this.registry = registry; this.key = key; }
		public T comp_349() { return value; }
		public boolean method_40220(class_6862<T> tag) { return value != null && registry.standIn$tag(tag).contains(value); }
		public boolean method_40225(class_5321<T> other) { return key.equals(other); }
		public Stream<class_6862<T>> method_40228() { return value == null ? Stream.empty() : registry.standIn$tagsOf(value); }
		public String toString() { return "Reference{" + key + "=" + value + "}"; }
	}
}
