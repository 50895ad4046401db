/*
 * A structure piece for the drake stable whose only stored data is its bounding box, sized from a
 * stall count. Stall lookups and generation both derive everything from that box through
 * DrakeStableLayout and DrakeStableMaintenance. Generation walks every position of the box, asks
 * DrakeStableMaintenance.expected for the block kept there, and places it clipped to the chunk
 * being generated, filling below each floor column. On reload the stall count is recomputed from
 * the saved box, so the piece writes nothing extra to NBT.
 */
package welsario.structures.drakes;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3773;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;

// The drake stable added beside pillager outposts and woodland mansions.
public final class DrakeStablePiece extends class_3443 {
	/**
	 * Only rebuilds from saved data; the context argument is not used.
	 */
	public static final class_3773 TYPE = (context, nbt) -> new DrakeStablePiece(nbt);

	private final int stalls;

	public DrakeStablePiece(int x, int y, int z, int stalls) {
		// Corners are inclusive, hence each extent minus one; the depth grows with the stall
		// count.
		super(TYPE, 0, new class_3341(x, y, z, x + DrakeStableLayout.WIDTH - 1, y + DrakeStableLayout.HEIGHT - 1,
				z + DrakeStableLayout.depth(stalls) - 1));
		this.stalls = stalls;
		// The south facing keeps placed states unrotated and measures local offsets from the box's
		// minimum corner, which is what the offsets computed in method_14931 assume.
		method_14926(class_2350.field_11035);
	}

	public DrakeStablePiece(class_2487 nbt) {
		super(TYPE, nbt);
		// The stall count is derived back from the saved box's depth.
		stalls = DrakeStableLayout.stalls(field_15315);
	}

	// The box holds everything the stable needs to know.
	@Override
	protected void method_14943(class_6625 context, class_2487 nbt) {
	}

	public int stalls() {
		return stalls;
	}

	public class_2338 gate(int stall) {
		return DrakeStableLayout.gate(field_15315, stall);
	}

	public class_2338 bed(int stall) {
		return DrakeStableLayout.bed(field_15315, stall);
	}

	public class_238 stall(int stall) {
		return DrakeStableLayout.stall(field_15315, stall);
	}

	// The gate of the stall holding the position, or null outside every stall.
	public class_2338 gateAt(class_243 pos) {
		// Stalls are checked in index order, so the first stall whose box holds the position wins.
		for (int stall = 0; stall < stalls; stall++) {
			if (stall(stall).method_1006(pos)) {
				return gate(stall);
			}
		}
		return null;
	}

	@Override
	public void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_5819 random,
			class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot) {
		class_3341 box = field_15315;
		for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
				box.method_35418(), box.method_35419(), box.method_35420())) {
			int x = pos.method_10263() - box.method_35415();
			int y = pos.method_10264() - box.method_35416();
			int z = pos.method_10260() - box.method_35417();
			// Never null here, because every position comes from inside the box.
			class_2680 state = DrakeStableMaintenance.expected(box, pos);
			// Fill beneath the floor so the stable does not hang over the ground.
			if (y == 0) {
				// A local y of -1 is the column just under the floor.
				method_14936(world, class_2246.field_10445.method_9564(), x, -1, z, chunkBox);
			}
			// The placement call only writes inside chunkBox, so each chunk lays only its own
			// slice of the stable.
			method_14917(world, state, x, y, z, chunkBox);
		}
	}
}
