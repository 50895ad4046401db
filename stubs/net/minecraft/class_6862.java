package net.minecraft;

// Stand-in for Minecraft's tag key (class_6862); not the game's code, only what ssc-extras uses.
// Names a tag of one registry; the members live in that registry (class_2378).
public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }
	public String toString() { return "TagKey[" + comp_326.method_29177() + " / " + comp_327 + "]"; }
}
