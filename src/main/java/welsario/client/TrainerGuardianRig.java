/*
 * Poses a guardian player model on all fours and deforms its limb meshes to match. pose turns the
 * body, moves each listed joint other than bipedBody to where the turned body carries its neutral
 * pivot, and swings arms and legs in diagonal pairs. prepare cuts a limb mesh at three inner joint
 * heights, and mapping returns a per-point transform that stretches the limb toward the ground,
 * bends it by the trainer progress and splays its tip. map and frameJoints reuse the same pivot
 * and limb-bottom measurements.
 */
package welsario.client;

import java.util.function.UnaryOperator;

import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_630;

import org.joml.Vector3f;

import welsario.entities.player.PlayerStance;
import welsario.items.trainer.QuadrupedalTrainer;

public final class TrainerGuardianRig {
    /**
     * Five joint positions as fractions of limb length from pivot to bottom; the two bend tables
     * give a forward or back offset in pixels at each of those positions.
     */
    private static final float[] JOINT_FRACTIONS = {0, 0.43f, 0.73f, 0.88f, 1};
    private static final float[] ARM_BEND = {0, 1.3f, -0.4f, -0.4f, -0.4f};
    private static final float[] LEG_BEND = {0, -2.25f, 1.9f, -0.4f, -0.4f};

    private TrainerGuardianRig() {
    }

    public static void pose(GuardianPlayerModel model, class_1657 player, float distance, float speed, boolean kicking) {
        // Same player-state set that mapping uses to decide whether a limb is sprawled, so body
        // pose and limb stretch agree.
        if (!PlayerStance.quadrupedal(player) || player.method_6113() || player.method_5681() || player.method_6128() || player.method_5765()) {
            return;
        }
        class_630 body = model.field_3391;
        body.field_3654 = (float) (Math.PI / 2);
        body.field_3674 = 0;
        body.field_3675 = 0;
        body.field_3656 = 10;
        // Models below stage 3 get the body shifted by -6.
        body.field_3655 = model.stage() < 3 ? -6 : 0;
        if (QuadrupedalTrainer.nativeDigitigrade(player)) {
            var shoulder = model.mesh().pivot("bipedLeftArm");
            var hip = model.mesh().pivot("bipedLeftLeg");
            float shoulderY = model.mesh().limbBottom("bipedLeftArm") - shoulder.y;
            float hipY = model.mesh().limbBottom("bipedLeftLeg") - hip.y;
            float dy = hip.y - shoulder.y;
            float dz = hip.z - shoulder.z;
            // Tilt the body so both fore and hind limbs reach the ground
            body.field_3654 = (float) (Math.acos(class_3532.method_15363((shoulderY - hipY) / (float) Math.hypot(dy, dz), -1, 1)) - Math.atan2(dz, dy));
            var neutralBody = model.mesh().pivot("bipedBody");
            // Raises the body so the shoulder lands at the 1.5 ground level after the tilt; the
            // factor 16 converts mesh units to model pixels.
            body.field_3656 = 16 * (1.5f - shoulderY - class_3532.method_15362(body.field_3654) * (shoulder.y - neutralBody.y) + class_3532.method_15374(body.field_3654) * (shoulder.z - neutralBody.z));
        }
        // Amplitude is at most 0.6 * 0.65 = 0.39, and kicking removes the swing entirely.
        float swing = (kicking ? 0 : 1) * class_3532.method_15362(distance * 0.6662f) * Math.min(0.6f, speed) * 0.65f;
        for (String joint : GuardianMesh.PLAYER_JOINTS) {
            if (joint.equals("bipedBody")) {
                continue;
            }
            class_630 part = model.joint(joint);
            // Runs the joint's neutral pivot through the posed body so the limbs follow its
            // rotation and height.
            var world = model.posedPoint("bipedBody", model.mesh().pivot(joint));
            part.method_2851(world.x * 16, world.y * 16, world.z * 16);
            if (joint.endsWith("Arm") || joint.endsWith("Leg")) {
                // Left arm and right leg share a sign, while the other two limbs take the opposite
                // sign.
                part.field_3654 = (joint.equals("bipedLeftArm") || joint.equals("bipedRightLeg") ? 1 : -1) * swing;
                part.field_3674 = 0;
                part.field_3675 = 0;
            }
        }
    }

    public static boolean limb(class_1657 player, String root) {
        if (QuadrupedalTrainer.nativeDigitigrade(player)) {
            return false;
        }
        // Since && binds tighter than ||, arms and legs are checked separately, each by its own
        // trainer flag or by the quadrupedal stance.
        return (root.endsWith("Arm") && (TrainerLimbModel.active(player, true) || PlayerStance.quadrupedal(player))) || root.endsWith("Leg") && (TrainerLimbModel.active(player, false) || PlayerStance.quadrupedal(player));
    }

    public static RiggedMesh.Part prepare(GuardianMesh mesh, String root, RiggedMesh.Part part) {
        var pivot = mesh.pivot(root);
        float length = mesh.limbBottom(root) - pivot.y;
        // Cut heights fall at 43%, 73% and 88% of the way down the limb, matching the inner
        // entries of JOINT_FRACTIONS.
        return RiggedMesh.prepareDeformation(part, new float[]{pivot.y + length * JOINT_FRACTIONS[1], pivot.y + length * JOINT_FRACTIONS[2], pivot.y + length * JOINT_FRACTIONS[3]});
    }

    public static UnaryOperator<Vector3f> mapping(GuardianPlayerModel model, class_1657 player, String root) {
        if (!limb(player, root)) {
            // null means the limb keeps its shape; map treats it as the identity.
            return null;
        }
        boolean arm = root.endsWith("Arm");
        float progress = QuadrupedalTrainer.progress(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET);
        var pivot = model.mesh().pivot(root);
        // The 0.01 floor keeps the fraction and the stretch ratio from dividing by zero.
        float length = Math.max(0.01f, model.mesh().limbBottom(root) - pivot.y);
        boolean sprawled = PlayerStance.quadrupedal(player) && !player.method_5681() && !player.method_6128() && !player.method_6113() && !player.method_5765();
        float grip = QuadrupedalTrainer.equipped(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, false).method_7960() ? 0 : 0.028125f;
        // When sprawled, the limb is scaled to reach the ground from its joint height, stopping
        // 0.028125 short if an item is equipped in that slot.
        float target = sprawled ? (1.5f - model.joint(root).field_3656 / 16 - grip) : length;
        // The returned operator changes the given vector in place and returns that same vector.
        return point -> {
            float fraction = (point.y - pivot.y) / length;
            point.y = pivot.y + (point.y - pivot.y) * target / length;
            point.z += bend(fraction, arm) * progress / 16;
            if (fraction > 0.85f) {
                // At fraction 0.925 with progress 1, grab is 0.5, x spreads by 1.075 and z moves
                // back by 1/64.
                float grab = (fraction - 0.85f) / 0.15f * progress;
                point.x = pivot.x + (point.x - pivot.x) * (1 + 0.15f * grab);
                point.z -= 0.5f * grab / 16;
            }
            return point;
        };
    }

    public static Vector3f map(GuardianPlayerModel model, class_1657 player, String root, Vector3f point) {
        UnaryOperator<Vector3f> mapping = mapping(model, player, root);
        return mapping == null ? point : mapping.apply(point);
    }

    public static Vector3f[] frameJoints(GuardianPlayerModel model, String root) {
        var pivot = model.mesh().pivot(root);
        float length = model.mesh().limbBottom(root) - pivot.y;
        var joints = new Vector3f[3];
        for (int i = 0; i < joints.length; i++) {
            joints[i] = new Vector3f(pivot.x, pivot.y + length * JOINT_FRACTIONS[i + 1], pivot.z);
        }
        return joints;
    }

    /**
     * Linear interpolation between bend table entries; for an arm at fraction 0.58, segment 1
     * gives t = 0.5 and a bend of 0.45. Points above the pivot clamp to the first entry, and those
     * past the bottom return the last.
     */
    private static float bend(float fraction, boolean arm) {
        float[] points = JOINT_FRACTIONS;
        float[] values = arm ? ARM_BEND : LEG_BEND;
        for (int i = 0; i < 4; i++) {
            if (fraction <= points[i + 1]) {
                return class_3532.method_16439(Math.max(0, (fraction - points[i]) / (points[i + 1] - points[i])), values[i], values[i + 1]);
            }
        }
        return values[4];
    }
}
