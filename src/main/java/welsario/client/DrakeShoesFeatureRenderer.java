/*
 * Draws drake shoe or claw-tip geometry over the arm and leg parts of a player model. It picks one
 * of two shared DrakeShoeModel instances, slim or normal, by checking whether method_3121() equals
 * "slim". supported decides for each limb group whether a player qualifies: an original form, a
 * complete MoldedDrake, or EarthenDrake stage 0 or 1 with TrainerLimbModel active for that group.
 * method_4199 handles both groups on the whole context model, while renderArm repeats the hand
 * path for one arm part supplied by its caller.
 */
package welsario.client;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.player.SscForms;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.DrakeShoes;

public final class DrakeShoesFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    private static final DrakeShoeModel NORMAL = new DrakeShoeModel(-1);
    private static final DrakeShoeModel SLIM = new DrakeShoeModel(-1, true);

    public DrakeShoesFeatureRenderer(class_1007 renderer) {
        super(renderer);
    }

    /**
     * Returns false whenever method_5767 or method_7325 is true; otherwise asks SscForms whether
     * the player's current form from PlayerFormComponent counts as original.
     */
    private static boolean original(class_1657 player) {
        if (player.method_5767() || player.method_7325()) return false;
        return SscForms.isOriginal(PlayerFormComponent.COMPONENT.get(player).nowForm);
    }

    /**
     * The hand flag picks the arm group when true and the leg group when false, and it only
     * affects the TrainerLimbModel test. The stage branch accepts only 0 or 1, so a stage of -1 or
     * 2 leaves just the original and MoldedDrake tests. The method_5767/method_7325 guard is
     * repeated here because that branch does not pass through original.
     */
    static boolean supported(class_1657 player, boolean hand) {
        if (player.method_5767() || player.method_7325()) return false;
        int stage = EarthenDrake.stage(player);
        return original(player) || MoldedDrake.complete(player)
                || (stage >= 0 && stage < 2
                && TrainerLimbModel.active(player, hand));
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light, class_742 player,
                            float limbAngle, float limbDistance, float tickDelta, float age, float yaw, float pitch) {
        boolean hands = supported(player, true);
        boolean feet = supported(player, false);
        if (!hands && !feet) return;
        boolean slim = player.method_3121().equals("slim");
        DrakeShoeModel shoes = slim ? SLIM : NORMAL;
        class_591<class_742> model = method_17165();

        // Passing false asks DrakeShoes about hands; the feet branch below passes true.
        boolean handShoes = hands && DrakeShoes.visible(player, false);
        // Claw tips alone still draw both limbs, but the last argument becomes true because hand
        // shoes are not visible.
        if (handShoes || (hands && DrakeEquipment.visible(player, DrakeEquipment.CLAW_TIPS))) {
            // The first boolean is the left flag, as in renderArm, so each pair draws the left
            // part and then the right; the second boolean marks hands.
            shoes.renderOriginalLimb(model.field_27433,
                    true, true, slim, !handShoes, matrices, buffers, light);
            shoes.renderOriginalLimb(model.field_3401,
                    false, true, slim, !handShoes, matrices, buffers, light);
        }

        boolean footShoes = feet && DrakeShoes.visible(player, true);
        if (footShoes || (feet && DrakeEquipment.footClawsVisible(player))) {
            shoes.renderOriginalLimb(model.field_3397,
                    true, false, slim, !footShoes, matrices, buffers, light);
            shoes.renderOriginalLimb(model.field_3392,
                    false, false, slim, !footShoes, matrices, buffers, light);
        }
    }

    /**
     * Applies the same gate as the hand branch of method_4199, but to one caller-supplied part and
     * side.
     */
    public static void renderArm(class_742 player, class_630 arm, boolean left,
                                 class_4587 matrices, class_4597 buffers, int light) {
        if (!supported(player, true)) return;
        boolean shoe = DrakeShoes.visible(player, false);
        if (!shoe && !DrakeEquipment.visible(player, DrakeEquipment.CLAW_TIPS)) return;
        boolean slim = player.method_3121().equals("slim");
        (slim ? SLIM : NORMAL).renderOriginalLimb(arm, left, true,
                slim, !shoe, matrices, buffers, light);
    }
}
