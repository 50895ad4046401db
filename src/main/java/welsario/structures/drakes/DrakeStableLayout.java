package welsario.structures.drakes;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_3341;

// Geometry of a drake stable: rows of three stalls, each seven blocks wide with a
// gate in its front wall and a hay bed in the middle. An outpost has one row whose
// gates face north; a mansion adds a second row behind it whose gates face south.
public final class DrakeStableLayout {
	public static final int WIDTH = 21;
	public static final int HEIGHT = 5;
	// The depth of one row of stalls, from the gate wall to the back wall.
	public static final int ROW = 13;
	static final int STALL = 7;
	static final int PER_ROW = 3;
	// Row-local positions: the gate column, the bed's distance from the gate wall.
	static final int GATE_X = 3;
	static final int BED_DEPTH = 8;

	private DrakeStableLayout() {
	}

	// The depth of a stable with this many stalls (two rows leave an aisle between them).
	public static int depth(int stalls) {
		return stalls > PER_ROW ? 2 * ROW + 1 : ROW;
	}

	public static int stalls(class_3341 box) {
		return box.method_14663() > ROW ? 2 * PER_ROW : PER_ROW;
	}

	// The world z of a row-local depth (0 is the gate wall).
	private static int z(class_3341 box, int stall, int depth) {
		return stall < PER_ROW ? box.method_35417() + depth : box.method_35420() - depth;
	}

	private static int x(class_3341 box, int stall, int column) {
		return box.method_35415() + stall % PER_ROW * STALL + column;
	}

	public static class_2338 gate(class_3341 box, int stall) {
		return new class_2338(x(box, stall, GATE_X), box.method_35416() + 1, z(box, stall, 0));
	}

	// Where a drake lies down: on top of the hay in the middle of the stall.
	public static class_2338 bed(class_3341 box, int stall) {
		return new class_2338(x(box, stall, GATE_X), box.method_35416() + 1, z(box, stall, BED_DEPTH));
	}

	// The stall's inside, from its gate to the back wall.
	public static class_238 stall(class_3341 box, int stall) {
		int front = z(box, stall, 0);
		int back = z(box, stall, ROW - 1);
		return new class_238(x(box, stall, 1), box.method_35416() + 1, Math.min(front, back) + (stall < PER_ROW ? 0 : 1),
				x(box, stall, STALL - 1), box.method_35416() + HEIGHT - 1, Math.max(front, back) + (stall < PER_ROW ? 0 : 1));
	}

	// +1 when the gate opens to the north (inside lies south of it), -1 when it opens to the south.
	public static int inward(class_3341 box, class_2338 gate) {
		return gate.method_10260() == box.method_35417() ? 1 : -1;
	}

	public static float outwardYaw(class_3341 box, class_2338 gate) {
		return inward(box, gate) > 0 ? 180.0F : 0.0F;
	}

	// A point on the gate's axis, offset inward (positive) or outward (negative) from the gate's centre.
	public static class_243 gatePoint(class_3341 box, class_2338 gate, double offset) {
		return new class_243(gate.method_10263() + 0.5, gate.method_10264(), gate.method_10260() + 0.5 + offset * inward(box, gate));
	}

	// Whether the whole box has left the stall through the gate, by at least the margin.
	public static boolean outsideGate(class_3341 box, class_2338 gate, class_238 entity, double margin) {
		return inward(box, gate) > 0
				? entity.field_1324 <= gate.method_10260() - margin
				: entity.field_1321 >= gate.method_10260() + 1 + margin;
	}

	// How far from the stable's walls its drakes may roam.
	public static int roamRange(class_3341 box) {
		return 32 + Math.max(box.method_35414(), box.method_14663());
	}

	// How far from the stable's walls its guards answer a capture.
	public static double captureRange(class_3341 box) {
		return roamRange(box) + 16.0;
	}

	// The stable's corner beside a mansion: six blocks out from the side the entrance
	// faces, centred on the entrance piece.
	public static class_2338 mansionOrigin(class_3341 start, class_3341 entrance, class_2470 rotation) {
		class_2350 facing = rotation.method_10503(class_2350.field_11035);
		int depth = depth(2 * PER_ROW);
		class_2338 center = entrance.method_22874();
		return switch (facing) {
			case field_11043 -> new class_2338(center.method_10263() - WIDTH / 2, start.method_35416(), start.method_35417() - 6 - depth);
			case field_11034 -> new class_2338(start.method_35418() + 6, start.method_35416(), center.method_10260() - depth / 2);
			case field_11039 -> new class_2338(start.method_35415() - 6 - WIDTH, start.method_35416(), center.method_10260() - depth / 2);
			default -> new class_2338(center.method_10263() - WIDTH / 2, start.method_35416(), start.method_35420() + 6);
		};
	}
}
