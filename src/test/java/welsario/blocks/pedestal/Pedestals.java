package welsario.blocks.pedestal;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import welsario.entities.guardian.GuardianShellEntity;

/** Test fixture: a village pedestal of four parts, built from its corner, with or without an offering on it. */
public final class Pedestals {
	private Pedestals() {
	}

	public static void place(class_3218 world, class_2338 corner, boolean offering) {
		// Parts 0 to 3 each get the block at part(corner, i), and all four share the same OFFERING
		// value.
		for (int i = 0; i < 4; i++) {
			world.method_8652(GuardianPedestal.part(corner, i), GuardianPedestal.BLOCK.method_9564()
					.method_11657(GuardianPedestal.PART, i).method_11657(GuardianPedestal.OFFERING, offering), 3);
		}
	}

	/** A pedestal without offering and the resident statue of the kind it spawns. */
	public static GuardianShellEntity resident(class_3218 world, class_2338 corner, int kind) {
		// Built without an offering. The cast expects the block entity at the corner to be a
		// GuardianOffering.
		place(world, corner, false);
		return ((GuardianOffering) world.method_8321(corner)).spawnResident(world, kind, false);
	}
}
