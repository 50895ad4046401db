/*
 * A stage-specific stone golem form whose statue behaviour exists only at stage 3, with the on/off
 * state, facing and freeze conditions kept in the player's guardian state.
 */
package welsario.guardian;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import welsario.player.StoneGolemForm;

/** Runebound guardian form of one stage; only stage 3 can be held as a statue. */
public final class GuardianForm extends StoneGolemForm {

	private final int stage;

	public GuardianForm(int stage) {
		super(RuneboundGuardian.id("runebound_guardian_" + stage),
			stage == 3,
			GuardianBodyPower.armor(stage), stage >= 2);
		this.stage = stage;
	}

	@Override
	public boolean statue(class_1657 player) {
		// Stage 3 holds as a statue only while deactivated, attached and with no ritual in
		// progress.
		var state = RuneboundGuardian.state(player);
		return stage == 3 && state.deactivated
			&& !state.detached
			&& state.ritualTicks == 0;
	}

	@Override
	public boolean supportsStatueControl() {
		return stage == 3;
	}

	@Override
	public boolean toggleStatue(class_3222 player) {
		return RuneboundGuardian.state(player)
			.toggleStatueMode();
	}

	@Override
	public void turnStatue(class_1657 player, float yaw) {
		var state = RuneboundGuardian.state(player);
		state.frozenYaw = yaw;
		state.sync();
	}
}
