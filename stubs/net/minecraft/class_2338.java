/*
 * Offsets go through method_10069, which returns this same object when nothing moves.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's block position (class_2338); not the game's code, only what ssc-extras uses.
// Immutable integer coordinates; packed to a long as 26 bits x, 26 bits z, 12 bits y.
public class class_2338 implements Comparable<class_2338> {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);
	private final int x, y, z;

	public class_2338(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public static class_2338 method_49637(double x, double y, double z) { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
	public static class_2338 method_49638(class_243 pos) { return method_49637(pos.field_1352, pos.field_1351, pos.field_1350); }
	public int method_10263() { return x; }
	public int method_10264() { return y; }
	public int method_10260() { return z; }
	public class_2338 method_10062() { return this; }
	public class_2338 method_10069(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(x + dx, y + dy, z + dz); }
	public class_2338 method_10081(class_2338 pos) { return method_10069(pos.x, pos.y, pos.z); }
	public class_2338 method_10059(class_2338 pos) { return method_10069(-pos.x, -pos.y, -pos.z); }
	public class_2338 method_10079(class_2350 direction, int distance) { return method_10069(direction.method_10148() * distance, direction.method_10164() * distance, direction.method_10165() * distance); }
	public class_2338 method_10093(class_2350 direction) { return method_10079(direction, 1); }
	public class_2338 method_10084() { return method_10093(class_2350.field_11036); }
	public class_2338 method_10074() { return method_10093(class_2350.field_11033); }
	public class_2338 method_10078() { return method_10093(class_2350.field_11034); }
	public double method_10262(class_2338 pos) { double dx = x - pos.x, dy = y - pos.y, dz = z - pos.z; return dx * dx + dy * dy + dz * dz; }
	public boolean method_19771(class_2338 pos, double distance) { return method_10262(pos) < distance * distance; }
	public int method_19455(class_2338 pos) { return Math.abs(x - pos.x) + Math.abs(y - pos.y) + Math.abs(z - pos.z); }
	public double method_19770(class_243 pos) { double dx = x + 0.5 - pos.field_1352, dy = y + 0.5 - pos.field_1351, dz = z + 0.5 - pos.field_1350; return dx * dx + dy * dy + dz * dz; }
	public boolean method_19769(class_243 pos, double distance) { return method_19770(pos) < distance * distance; }
	public long method_10063() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }
	public static class_2338 method_10092(long packed) { return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38)); }

	/**
	 * Unlike the game, which reuses one mutable position lazily and steps x fastest, then y, then
	 * z, this builds a list of new positions with z fastest and x slowest: (0,0,0) to (1,0,1)
	 * gives (0,0,0), (0,0,1), (1,0,0), (1,0,1).
	 */
	public static Iterable<class_2338> method_10094(int x1, int y1, int z1, int x2, int y2, int z2) {
		List<class_2338> positions = new ArrayList<>();
		for (int px = Math.min(x1, x2); px <= Math.max(x1, x2); px++)
			for (int py = Math.min(y1, y2); py <= Math.max(y1, y2); py++)
				for (int pz = Math.min(z1, z2); pz <= Math.max(z1, z2); pz++) positions.add(new class_2338(px, py, pz));
		return positions;
	}

	public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) { return method_10094(a.x, a.y, a.z, b.x, b.y, b.z); }
	public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }
	public int hashCode() { return (y + z * 31) * 31 + x; }
	public int compareTo(class_2338 o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
	public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
