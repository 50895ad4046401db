package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's voxel shape helpers (class_259); not the game's code, only what ssc-extras uses.
public final class class_259 {
	private static final class_265 EMPTY = new class_265(List.of());
	private static final class_265 FULL = new class_265(List.of(new double[]{0, 0, 0, 1, 1, 1}));

	private class_259() {
	}

	public static class_265 method_1073() {
		return EMPTY;
	}

	public static class_265 method_1077() {
		return FULL;
	}

	public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		if (minX > maxX || minY > maxY || minZ > maxZ) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
		return new class_265(List.of(new double[]{minX, minY, minZ, maxX, maxY, maxZ}));
	}

	public static class_265 method_1084(class_265 first, class_265 second) {
		return method_17786(first, second);
	}

	public static class_265 method_17786(class_265 first, class_265... others) {
		// Boxes are only appended here and never merged, unlike the game's union, which simplifies
		// the combined shape.
		List<double[]> boxes = new ArrayList<>(first.boxes);
		for (class_265 other : others) boxes.addAll(other.boxes);
		return new class_265(boxes);
	}
}
