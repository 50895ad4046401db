package welsario.entities.player.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_4050;

import welsario.entities.player.PlayerStance;
import welsario.items.morph.Stretchers;

/** Neck growth measurements used for rendering and eye position. */
public final class NeckMorph {
	private NeckMorph() {}

	/** Returns 0..1 neck growth for original-anatomy players, zero otherwise. */
	public static float amount(class_1657 player) {
		BodyMorphState state = BodyMorphState.get(player);
		// Growth is nonzero only when progress is positive and the player has the original body.
		// Half of MAX_PROGRESS gives 0.5.
		return state != null && state.progress(BodyParts.NECK, Stretchers.NECK_SHAPE) > 0
			&& Stretchers.originalBody(player)
			? state.progress(BodyParts.NECK, Stretchers.NECK_SHAPE) / (float) BodyMorphState.MAX_PROGRESS : 0F;
	}

	/** Neck rise is greater for bipeds than for quadrupeds. */
	public static float rise(class_1657 player) {
		return PlayerStance.genericQuadruped(player) ? 2F : 4F;
	}

	/** Forward offset of the neck, larger for quadrupeds. */
	public static float forward(class_1657 player) {
		return PlayerStance.genericQuadruped(player) ? 5.2F : 3.3F;
	}

	/** Standing and crouching eyes follow the stance-specific neck rise. */
	public static float eyeLift(class_1657 player, class_4050 pose) {
		// Only poses field_18076 and field_18081 lift the eyes. Full growth on a biped lifts by 4
		// / 16 = 0.25.
		return pose == class_4050.field_18076 || pose == class_4050.field_18081
			? amount(player) * rise(player) / 16F : 0F;
	}
}
