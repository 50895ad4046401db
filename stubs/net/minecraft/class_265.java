package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's voxel shape (class_265); not the game's code, only what ssc-extras uses.
// A union of boxes in block-local coordinates (0..1 for a full block).
public final class class_265 {
	// each box: minX, minY, minZ, maxX, maxY, maxZ
	final List<double[]> boxes;

	class_265(List<double[]> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	public boolean method_1110() {
		return boxes.isEmpty();
	}

	// Highest coordinate along the axis (0 when empty)
	public double method_1105(class_2350.class_2351 axis) {
		int index = axis == class_2350.class_2351.field_11052 ? 4 : axis == class_2350.class_2351.field_11051 ? 5 : 3;
		return boxes.stream().mapToDouble(box -> box[index]).max().orElse(0.0);
	}

	public List<class_238> method_1090() {
		return boxes.stream().map(b -> new class_238(b[0], b[1], b[2], b[3], b[4], b[5])).toList();
	}

	// True when one box fills the whole block
	boolean fullCube() {
		return boxes.stream().anyMatch(b -> b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1);
	}

	// True when a box of the shape, moved to the block position, overlaps the given bounds
	boolean intersects(double x, double y, double z, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		for (double[] b : boxes) {
			if (b[0] + x < maxX && b[3] + x > minX && b[1] + y < maxY && b[4] + y > minY && b[2] + z < maxZ && b[5] + z > minZ) return true;
		}
		return false;
	}
}
