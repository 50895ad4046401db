package welsario.golem;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

/**
 * Base for golem forms with optional statue control.
 */
public abstract class AbstractGolemForm extends PlayerFormBase {
    protected AbstractGolemForm(class_2960 id) {
        super(id);
    }

    public boolean supportsStatueControl() {
        return false;
    }

    /** Returns whether the form's own state is currently presenting as a statue. */
    public boolean statue(class_1657 player) {
        return false;
    }

    /** Returns whether the form accepted the manual petrification request. */
    public boolean toggleStatue(class_3222 player) {
        return false;
    }

    /** Turns the statue to the given yaw; does nothing by default. */
    public void turnStatue(class_1657 player, float yaw) {
    }

    public static AbstractGolemForm get(class_1657 player) {
        return FormAbilityManager.getForm(player) instanceof AbstractGolemForm form ? form : null;
    }
}
