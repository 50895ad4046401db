package welsario.structures.drakes;

import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3749;

// The blocks a drake stable keeps, and their repair.
public final class DrakeStableMaintenance {
	private DrakeStableMaintenance() {
	}

	// The block the stable keeps at a world position, or null outside the stable.
	public static class_2680 expected(class_3341 box, class_2338 pos) {
		if (!box.method_14662(pos)) {
			return null;
		}
		int x = pos.method_10263() - box.method_35415();
		int y = pos.method_10264() - box.method_35416();
		int z = pos.method_10260() - box.method_35417();
		// The second row mirrors the first; the aisle between the rows stays empty.
		boolean south = z >= DrakeStableLayout.ROW;
		int depth = south ? box.method_14663() - 1 - z : z;
		if (depth >= DrakeStableLayout.ROW) {
			return (y == 0 ? class_2246.field_10075 : class_2246.field_10124).method_9564();
		}
		return structureBlock(x % DrakeStableLayout.STALL, y, depth, south ? class_2350.field_11035 : class_2350.field_11043);
	}

	// One stall's block at stall-local coordinates: column, height and depth from the gate wall.
	static class_2680 structureBlock(int x, int y, int depth, class_2350 outward) {
		boolean side = x == 0 || x == DrakeStableLayout.STALL - 1;
		boolean end = depth == 0 || depth == DrakeStableLayout.ROW - 1;
		if (y == 0) {
			return (x >= 2 && x <= 4 && Math.abs(depth - DrakeStableLayout.BED_DEPTH) <= 1 ? class_2246.field_10359
					: class_2246.field_10075).method_9564();
		}

		// The roof over the whole stall.
		if (y == DrakeStableLayout.HEIGHT - 1) {
			return class_2246.field_10113.method_9564();
		}

		// Corner posts up to the roof.
		if (side && end) {
			return class_2246.field_10010.method_9564();
		}

		// The gate, with headroom above it.
		if (depth == 0 && x == DrakeStableLayout.GATE_X) {
			return y == 1 ? class_2246.field_10196.method_9564().method_11657(class_2349.field_11177, outward)
					: class_2246.field_10124.method_9564();
		}

		// Fence walls, two blocks high.
		if (y <= 2 && (side || end)) {
			return class_2246.field_10132.method_9564();
		}

		// A trough in the back corner and a lantern over the bed.
		if (y == 1 && x == 1 && depth == DrakeStableLayout.ROW - 2) {
			return class_2246.field_27097.method_9564();
		}
		if (y == DrakeStableLayout.HEIGHT - 2 && x == DrakeStableLayout.GATE_X && depth == DrakeStableLayout.BED_DEPTH) {
			return class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true);
		}

		return class_2246.field_10124.method_9564();
	}

	// The same block, whatever its state (gates open and shut, fences connect).
	public static boolean matches(class_2680 actual, class_2680 expected) {
		return expected == null || actual.method_26204() == expected.method_26204();
	}

	public static boolean repair(class_3218 world, DrakeStablePiece stable, class_2338 pos, class_1308 worker) {
		return repair(world, pos, expected(stable.method_14935(), pos), worker);
	}

	// Puts the expected block back, breaking whatever stands in its place.
	public static boolean repair(class_3218 world, class_2338 pos, class_2680 expected, class_1308 worker) {
		if (expected == null) {
			return false;
		}
		class_2680 actual = world.method_8320(pos);
		if (matches(actual, expected)) {
			return true;
		}
		if (!actual.method_26215()) {
			world.method_8651(pos, true, worker);
		}
		return world.method_8652(pos, expected, 3);
	}
}
