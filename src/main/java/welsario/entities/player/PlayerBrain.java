package welsario.entities.player;

import net.minecraft.class_1937;
import net.minecraft.class_243;

/** A controller that can think for a player and supply its movement. */
public interface PlayerBrain {
	class_1937 world();

	void think();

	class_243 movement();

	void stop();

	/**
	 * Both look flags default to false, so an implementation has to opt in.
	 */
	default boolean freeLook() {
		return false;
	}

	default boolean independentLook() {
		return false;
	}

	/** Whether the brain is kept when the player's form changes. */
	default boolean retainOnFormChange() {
		return false;
	}
}
