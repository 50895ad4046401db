package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Stand-in for Minecraft's model part builder (class_5606); not the game's code, only what ssc-extras uses.
// Collects cuboids, each with the texture offset set last.
public class class_5606 {
	private final List<Cuboid> cuboids = new ArrayList<>();
	private int u;
	private int v;

	public static class_5606 method_32108() {
		return new class_5606();
	}

	public class_5606 method_32101(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		return this.method_32098(x, y, z, sizeX, sizeY, sizeZ, class_5605.field_27715);
	}

	public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
		cuboids.add(new Cuboid(u, v, x, y, z, sizeX, sizeY, sizeZ, dilation));
		return this;
	}

	List<class_630.class_628> build(int textureWidth, int textureHeight) {
		List<class_630.class_628> built = new ArrayList<>();
		for (Cuboid c : cuboids) {
			// Mirroring is always off here, while the game's builder can mark cuboids mirrored.
			built.add(new class_630.class_628(c.u, c.v, c.x, c.y, c.z, c.sizeX, c.sizeY, c.sizeZ, c.dilation.x, c.dilation.y, c.dilation.z, false, textureWidth, textureHeight, Set.of()));
		}
		return built;
	}

	private record Cuboid(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
	}
}
