package welsario.drake;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import welsario.player.PlayerStance;

/** Decides which entities move on four legs. */
public final class QuadrupedMovement {
	/** Step height used for quadrupedal movement. */
	public static final float STEP_HEIGHT = 1.125F;

	private QuadrupedMovement() {
	}

	/**
	 * Stable drakes always qualify, players only when their stance says so, and any other entity
	 * never.
	 */
	public static boolean quadrupedal(class_1297 entity) {
		return entity instanceof StableDrakeEntity
				|| entity instanceof class_1657 player
						&& PlayerStance.quadrupedal(player);
	}
}
