/*
 * Draws guardian adornment meshes onto a player model's parts, chosen by the bit flags
 * GuardianEquipment.visuals returns. Bit 1 draws hand meshes on field_27433 and field_3401. Bit 2
 * draws foot meshes on field_3397 and field_3392. Bit 4 draws the collar on field_3391. Each flag
 * is tested on its own, so any combination can appear.
 */
package welsario.client;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import welsario.items.guardian.GuardianEquipment;

public final class GuardianEquipmentRenderer {
    private GuardianEquipmentRenderer() {
    }

    public static void original(class_742 player, class_591<?> model, class_4587 matrices,
            class_4597 buffers, int light) {
        int visuals = GuardianEquipment.visuals(player);
        if ((visuals & 1) != 0) {
            limb(player, model.field_27433, true, true, matrices, buffers, light);
            limb(player, model.field_3401, false, true, matrices, buffers, light);
        }
        if ((visuals & 2) != 0) {
            limb(player, model.field_3397, true, false, matrices, buffers, light);
            limb(player, model.field_3392, false, false, matrices, buffers, light);
        }
        if ((visuals & 4) != 0) {
            matrices.method_22903();
            model.field_3391.method_22703(matrices);
            GuardianAdornmentMesh.render("original/collar", matrices, buffers, light);
            matrices.method_22909();
        }
    }

    /**
     * Applies the part's transform inside a push/pop pair, so one limb's transform never leaks
     * into the next draw.
     */
    public static void limb(class_742 player, class_630 part, boolean left, boolean hand,
            class_4587 matrices, class_4597 buffers, int light) {
        // Only hands use the slim variant. For example, a left hand on a slim player loads
        // "slim/left_hand", while feet always use "original/".
        boolean slim = hand && player.method_3121().equals("slim");
        matrices.method_22903();
        part.method_22703(matrices);
        GuardianAdornmentMesh.render((slim ? "slim/" : "original/") + (left ? "left_" : "right_")
                + (hand ? "hand" : "foot"), matrices, buffers, light);
        matrices.method_22909();
    }
}
