/*
 * Feature layer on the player renderer that draws guardian adornments through
 * GuardianEquipmentRenderer.original. Several early returns filter out players it does not apply
 * to.
 */
package welsario.client;

import net.minecraft.class_1007;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.guardian.RuneboundGuardian;

public final class GuardianFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    public GuardianFeatureRenderer(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light, class_742 player,
            float limbAngle, float limbDistance, float delta, float age, float headYaw, float headPitch) {
        int stage = RuneboundGuardian.stage(player);
        if (player.method_5767()) {
            return;
        }

        // Detached players get no adornments.
        if (RuneboundGuardian.state(player).detached) {
            return;
        }
        // Only a negative stage reaches the draw; any stage of 0 or more returns here.
        if (stage >= 0) {
            return;
        }
        // Only players whose form is ORIGINAL_SHIFTER get the adornments.
        if (FormUtils.getPlayerForm(player) != RegPlayerForms.ORIGINAL_SHIFTER) {
            return;
        }
        GuardianEquipmentRenderer.original(player,
                method_17165(), matrices, buffers, light);
    }
}
