/*
 * Draws a two-segment rod for each of the four limbs, plus a band at the rod's end, but only when
 * FarmPresentation reports a nonzero fitting count. Each rod runs from a point beside the pedestal
 * toward a cuff point on the limb. The rods grow out with an eased extension built from the
 * partial-tick fitting value. At full extension the band stops following the rod and attaches to
 * the limb's own model parts. cuffPoint repeats the same limb and cuff lookup without drawing, so
 * the two must stay in step.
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

import org.joml.Vector3f;

import welsario.blocks.pedestal.PedestalFitting;
import welsario.events.farm.FarmPresentation;

/** Renders the fitting rods and bands that reach from the pedestal to the player's limbs. */
public final class FarmFittingRenderer
        extends class_3887<class_742, class_591<class_742>> {
    /**
     * hardware draws the rods and bands, fittingMold draws the limb mold, and cursed draws once
     * after all limbs.
     */
    private final TrainerMoldModel hardware = new TrainerMoldModel();
    private final TrainerEquipmentModel fittingMold = new TrainerEquipmentModel();
    private final CursedPedestalRenderer cursed = new CursedPedestalRenderer();

    public FarmFittingRenderer(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light,
                            class_742 player, float swing, float walk,
                            float delta, float age, float yaw, float pitch) {
        // A zero fitting count, or a set method_7325 flag on the player, skips every limb and the
        // cursed overlay as well.
        int ticks = FarmPresentation.fitting(player);
        if (ticks == 0 || player.method_7325()) {
            return;
        }
        // Extension reaches 1 at 40 units of the partial-tick fitting value and is clamped there.
        // The next line eases it with 3e² − 2e³, so 10 gives 0.25 and then 0.15625, while 20 stays
        // at 0.5.
        float extension = Math.min(1.0F,
                FarmPresentation.fitting(player, delta) / 40.0F);
        extension = extension * extension * (3.0F - 2.0F * extension);
        class_591<class_742> model = method_17165();
        int action = FarmPresentation.action(player);
        // Limbs 0 and 1 are arms and 2 and 3 are legs. Even indices are the left side, and these
        // two flags pick one of the four model parts below.
        for (int i = 0; i < 4; i++) {
            boolean arm = i < 2;
            boolean left = i % 2 == 0;
            class_630 root = arm ? left ? model.field_27433 : model.field_3401
                    : left ? model.field_3397 : model.field_3392;
            // The jointed path is taken only when the trainer limb is active for this arm or leg
            // and the root has a child named ssc_trainer_lower.
            boolean changed = TrainerLimbModel.active(player, arm)
                    && root.method_41919("ssc_trainer_lower");
            // Only left limbs pass, so action 1 draws the mold on the left arm and action 3 on the
            // left leg. It draws only while no fitting is present on that limb.
            if (left && action == i + 1 && !PedestalFitting.present(player, i)) {
                fittingMold.limb(matrices, buffers, light, root, arm, true,
                        changed, true, true);
            }
            class_630 joint = changed
                    ? TrainerLimbModel.joint(root, "lower") : null;
            // Without a joint the cuff sits at the straight mold's x, 4.7 down the limb. With a
            // joint it is 1.2 down the lower joint. Either way the point is then carried into root
            // space.
            Vector3f point = joint == null
                    ? new Vector3f(
                    TrainerLimbModel.straightMold(root, arm, left, true, true).x(),
                    4.7F, 0.0F)
                    : TrainerLimbModel.localPoint(joint, 0.0F, 1.2F, 0.0F);
            Vector3f cuff = TrainerLimbModel.localPoint(
                    root, point.x, point.y, point.z);
            // Anchors sit 14 units out to the limb's side, with arms at z −7 and legs at z 8.
            Vector3f anchor = FarmFittingPose.pedestalPoint(player,
                    left ? 14.0F : -14.0F, -0.5F, arm ? -7.0F : 8.0F);
            // The elbow stays 2 units inward of the anchor and rises toward the cuff's height only
            // as the rod extends, so at extension 0 all three points coincide.
            Vector3f elbow = new Vector3f(
                    anchor.x + (left ? -2 : 2),
                    anchor.y + (cuff.y - anchor.y) * extension,
                    anchor.z);
            Vector3f end = new Vector3f(anchor).lerp(cuff, extension);
            hardware.rod(matrices, buffers, light, anchor, elbow, 2.2F, 0.7F);
            hardware.rod(matrices, buffers, light, elbow, end, 1.6F, 0.85F);
            // The matrix state is pushed here and popped after the band, so each limb's transforms
            // stay local to that limb.
            matrices.method_22903();
            // Once fully out, the band follows the live limb parts. The 0.075 offset equals 1.2 /
            // 16, the joint's cuff offset in block units, and the other offsets likewise divide
            // model units by 16.
            if (extension >= 0.999F) {
                root.method_22703(matrices);
                if (joint != null) {
                    joint.method_22703(matrices);
                    matrices.method_22904(0.0, 0.075, 0.0);
                } else {
                    matrices.method_46416(point.x / 16.0F,
                            point.y / 16.0F, point.z / 16.0F);
                }
            } else {
                // Mid-extension the band simply rides the rod's end point.
                matrices.method_46416(end.x / 16.0F, end.y / 16.0F, end.z / 16.0F);
            }
            hardware.fittedBand(matrices, buffers, light, 5.0F, 5.0F,
                    joint == null ? 1.0F : joint.field_37939);
            matrices.method_22909();
        }
        cursed.render(model, player, matrices, buffers, light, delta);
    }

    /**
     * Returns the root-space cuff point for limb 0–3 by the same rules as the render loop, without
     * extension or drawing.
     */
    static Vector3f cuffPoint(class_591<?> model, class_1657 player, int limb) {
        boolean arm = limb < 2;
        boolean left = limb % 2 == 0;
        class_630 root = arm ? left ? model.field_27433 : model.field_3401
                : left ? model.field_3397 : model.field_3392;
        class_630 joint = TrainerLimbModel.active(player, arm)
                && root.method_41919("ssc_trainer_lower")
                ? TrainerLimbModel.joint(root, "lower") : null;
        Vector3f point = joint == null
                ? new Vector3f(TrainerLimbModel.straightMold(
                root, arm, left, true, true).x(), 4.7F, 0.0F)
                : TrainerLimbModel.localPoint(joint, 0.0F, 1.2F, 0.0F);
        return TrainerLimbModel.localPoint(root, point.x, point.y, point.z);
    }
}
