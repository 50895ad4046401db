/*
 * An inclusive block box with sorted corners, merged, grown, measured and tested for points and
 * overlap.
 */
package net.minecraft;

import java.util.Optional;

// Stand-in for Minecraft's block box (class_3341): an inclusive box of block coordinates; not the game's code,
// only what ssc-extras uses.
public class class_3341 {
	private final int minX, minY, minZ, maxX, maxY, maxZ;

	/**
	 * Inverted bounds are swapped silently here; the game's class also swaps them but logs an
	 * error first.
	 */
	public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = Math.min(minX, maxX);
		this.minY = Math.min(minY, maxY);
		this.minZ = Math.min(minZ, maxZ);
		this.maxX = Math.max(minX, maxX);
		this.maxY = Math.max(minY, maxY);
		this.maxZ = Math.max(minZ, maxZ);
	}

	public static class_3341 method_34390(class_2338 first, class_2338 second) {
		return new class_3341(first.method_10263(), first.method_10264(), first.method_10260(), second.method_10263(), second.method_10264(), second.method_10260());
	}

	// The smallest box holding all the boxes, none for an empty list.
	public static Optional<class_3341> method_35413(Iterable<class_3341> boxes) {
		class_3341 result = null;
		for (class_3341 box : boxes) {
			result = result == null ? box : new class_3341(Math.min(result.minX, box.minX), Math.min(result.minY, box.minY), Math.min(result.minZ, box.minZ),
					Math.max(result.maxX, box.maxX), Math.max(result.maxY, box.maxY), Math.max(result.maxZ, box.maxZ));
		}
		return Optional.ofNullable(result);
	}

	public int method_35415() { return minX; }
	public int method_35416() { return minY; }
	public int method_35417() { return minZ; }
	public int method_35418() { return maxX; }
	public int method_35419() { return maxY; }
	public int method_35420() { return maxZ; }
	public int method_35414() { return maxX - minX + 1; }
	public int method_14660() { return maxY - minY + 1; }
	public int method_14663() { return maxZ - minZ + 1; }

	public class_2338 method_22874() {
		return new class_2338(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
	}

	public boolean method_14662(class_2338 pos) {
		return pos.method_10263() >= minX && pos.method_10263() <= maxX && pos.method_10264() >= minY && pos.method_10264() <= maxY
				&& pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
	}

	public boolean method_14657(class_3341 other) {
		return maxX >= other.minX && minX <= other.maxX && maxY >= other.minY && minY <= other.maxY && maxZ >= other.minZ && minZ <= other.maxZ;
	}

	public class_3341 method_35410(int offset) {
		return new class_3341(minX - offset, minY - offset, minZ - offset, maxX + offset, maxY + offset, maxZ + offset);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_3341 b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() { return ((((minX * 31 + minY) * 31 + minZ) * 31 + maxX) * 31 + maxY) * 31 + maxZ; }

	/**
	 * The text differs from the game's, which names each bound.
	 */
	@Override
	public String toString() { return "BlockBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
