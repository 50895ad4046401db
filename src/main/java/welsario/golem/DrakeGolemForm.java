/*
 * Phase 3 feral drake golem form that hands statue state and toggling to the player's
 * DrakeGolemBody power, reporting no statue and refusing the toggle when that power is missing.
 */
package welsario.golem;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormPhase;

import welsario.player.StoneGolemForm;

public final class DrakeGolemForm extends StoneGolemForm {
    public DrakeGolemForm() {
        super(DrakeGolem.id("drake_golem_3"));
        setPhase(PlayerFormPhase.PHASE_3);
        setBodyType(PlayerFormBodyType.FERAL);
        setOverrideHandAnim(true);
        setIgnoreCursedMoon(true);
        setIgnoreCatalyst(true);
    }

    @Override
    public boolean statue(class_1657 player) {
        DrakeGolemBody body = DrakeGolemBody.get(player);
        return body != null && body.statue();
    }

    @Override
    public boolean supportsStatueControl() {
        return true;
    }

    @Override
    public boolean toggleStatue(class_3222 player) {
        DrakeGolemBody body = DrakeGolemBody.get(player);
        // Passes on the body's result, so false also covers refused toggles, such as entering
        // statue mode while airborne.
        return body != null && body.toggleStatue();
    }
}
