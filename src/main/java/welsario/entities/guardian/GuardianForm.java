/*
 * A stone golem form for one guardian stage. It answers form queries from that stage and from the
 * player's RuneboundGuardian state, the pedestal and sleep. Stage 3 gets the stage-3 flag, statue
 * control and the largest reserve; stage 2 and above enable the last constructor flag.
 */
package welsario.entities.guardian;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.player.SscForms;
import welsario.entities.player.StoneGolemForm;

public final class GuardianForm extends StoneGolemForm {
    private final int stage;

    public GuardianForm(int stage) {
        super(RuneboundGuardian.id("runebound_guardian_" + stage), stage == 3,
                GuardianBodyPower.armor(stage), stage >= 2);
        this.stage = stage;
        SscForms.configureStage(this, stage);
    }

    @Override
    public int golemStage() {
        return stage;
    }

    @Override
    public double reserveCapacity() {
        // Reserve capacity 200 at stage 3, 100 at stage 2, none below.
        return stage == 3 ? 200 : stage == 2 ? 100 : 0;
    }

    @Override
    public boolean onPedestal(class_1657 player) {
        return GuardianPedestal.standing(player);
    }

    @Override
    public boolean resting(class_1657 player) {
        return GuardianSleep.statue(player) || RuneboundGuardian.state(player).deactivated;
    }

    @Override
    public boolean canPowerOn(class_1657 player) {
        return !RuneboundGuardian.state(player).statueMode;
    }

    @Override
    public boolean statue(class_1657 player) {
        GuardianState state = RuneboundGuardian.state(player);
        // A statue needs stage 3, deactivation while still attached, and no ritual ticks left.
        return stage == 3 && state.deactivated && !state.detached && state.ritualTicks == 0;
    }

    @Override
    public boolean supportsStatueControl() {
        return stage == 3;
    }

    @Override
    public boolean toggleStatue(class_3222 player) {
        return RuneboundGuardian.state(player).toggleStatueMode();
    }

    @Override
    public void turnStatue(class_1657 player, float yaw) {
        GuardianState state = RuneboundGuardian.state(player);
        // The frozen yaw is synced so clients render the statue turned.
        state.frozenYaw = yaw;
        state.sync();
    }
}
