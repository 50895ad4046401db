package net.minecraft;

// Stand-in for Minecraft's chunk cache (class_1950); not the game's code, only what ssc-extras uses.
// A read-only view of a world's blocks for path finding.
public class class_1950 implements class_1922 {
	private final class_1937 world;

	public class_1950(class_1937 world, class_2338 min, class_2338 max) {
		this.world = world;
	}

	public class_2680 method_8320(class_2338 pos) { return world.method_8320(pos); }
	public class_2586 method_8321(class_2338 pos) { return world.method_8321(pos); }
	public int method_31605() { return world.method_31605(); }
	public int method_31607() { return world.method_31607(); }
}
