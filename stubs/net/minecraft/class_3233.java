package net.minecraft;

// Stand-in for Minecraft's chunk region (class_3233); not the game's code, only what ssc-extras uses.
// The part of a server world around a chunk that world generation works on; reads and writes go to the world.
public class class_3233 implements class_5281 {
	private final class_3218 world;
	private final class_1923 center;

	public class_3233(class_3218 world, class_1923 center) {
		this.world = world;
		this.center = center;
	}

	public class_3218 method_8410() { return world; }
	public class_1267 method_8407() { return world.method_8407(); }
	public class_1923 method_33561() { return center; }
	public class_5455 method_30349() { return world.method_30349(); }
	public class_2680 method_8320(class_2338 pos) { return world.method_8320(pos); }
	public class_2586 method_8321(class_2338 pos) { return world.method_8321(pos); }
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return world.method_8652(pos, state, flags); }
	public boolean method_8649(class_1297 entity) { return world.method_8649(entity); }
	public int method_31605() { return world.method_31605(); }
	public int method_31607() { return world.method_31607(); }

	public class_2791 method_22342(int chunkX, int chunkZ, class_2806 status) {
		return world.method_8402(chunkX, chunkZ, status, true);
	}

	public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
		return world.method_8402(chunkX, chunkZ, status, create);
	}
}
