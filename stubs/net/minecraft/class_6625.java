package net.minecraft;

// Stand-in for Minecraft's structure context (class_6625): what saving and loading structure pieces may read;
// not the game's code, only what ssc-extras uses.
public class class_6625 {
	private final class_5455 registries;

	public class_6625(class_5455 registries) {
		this.registries = registries;
	}

	public static class_6625 method_38713(class_3218 world) {
		return new class_6625(world.method_30349());
	}
}
