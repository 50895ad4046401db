package net.minecraft;

// Stand-in for Minecraft's registry key (class_5321); not the game's code, only what ssc-extras uses.
// The id of an entry together with the id of its registry; equal when both ids are equal.
public final class class_5321<T> {
	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) { this.registry = registry; this.value = value; }
	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return new class_5321<>(registry.value, value); }
	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) { return new class_5321<>(new class_2960("minecraft", "root"), registry); }
	public class_2960 method_29177() { return value; }
	public boolean equals(Object o) { return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value); }
	public int hashCode() { return registry.hashCode() * 31 + value.hashCode(); }
	public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
