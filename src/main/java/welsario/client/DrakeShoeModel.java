package welsario.client;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1543;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_630;

import org.joml.Vector3f;

import welsario.events.drakes.DrakeSoulbinding;

/// Iron drake shoes: a plate with a rim under each paw and three claw tips in front. On player limbs (stage -1)
/// they sit under the limb's end; on golem paws (stage 3) they are drawn in the paw's authored space (pixels,
/// y up from the ground).
public final class DrakeShoeModel {
    private static final class_2960 TEXTURE = new class_2960("ssc-extras", "textures/entity/collar.png");
    // Shoe bottom below a trainer paw's top, in the paw's pixels
    private static final float TRAINED_SOLE = 2.5F;

    private final Map<String, class_630> shoes;
    private final Map<String, class_630> claws;

    public DrakeShoeModel(int stage) {
        this(stage, false);
    }

    public DrakeShoeModel(int stage, boolean slim) {
        if (stage >= 2) {
            shoes = Map.of("front", plate(0, 0.35F, -0.12F, 5.2F, 0.7F, 5.6F, true),
                    "hind", plate(0, 0.35F, 0.49F, 4.8F, 0.7F, 6.0F, true));
            claws = Map.of("front", tips(0, 0.6F, -3.1F, 5.2F), "hind", tips(0, 0.6F, -2.6F, 4.8F));
        } else {
            float arm = slim ? 3.0F : 4.0F;
            shoes = Map.of("hand", plate(0, 10.35F, 0, arm + 0.5F, 0.7F, 4.5F, false),
                    "foot", plate(0, 12.35F, 0, 4.5F, 0.7F, 4.5F, false));
            claws = Map.of("hand", tips(0, 9.6F, -2.25F, arm), "foot", tips(0, 11.6F, -2.25F, 4.0F));
        }
    }

    // A sole plate centred at (x, y, z); the golem's has a rim rising around the paw
    private static class_630 plate(float x, float y, float z, float width, float height, float depth, boolean rim) {
        class_5606 cubes = class_5606.method_32108().method_32101(0, 0)
                .method_32097(x - width / 2, y - height / 2, z - depth / 2, width, height, depth);
        if (rim) {
            cubes.method_32097(x - width / 2, y + height / 2, z - depth / 2, 0.4F, 1.0F, depth)
                    .method_32097(x + width / 2 - 0.4F, y + height / 2, z - depth / 2, 0.4F, 1.0F, depth)
                    .method_32097(x - width / 2, y + height / 2, z + depth / 2 - 0.4F, width, 1.0F, 0.4F);
        }
        return new class_5609().method_32111().method_32117("shoe", cubes, class_5603.field_27701).method_32112(32, 32);
    }

    // Three claw tips along the front edge
    private static class_630 tips(float x, float y, float z, float width) {
        class_5606 cubes = class_5606.method_32108().method_32101(0, 0);
        for (int i = -1; i <= 1; i++) {
            cubes.method_32097(x + i * width / 3 - 0.4F, y - 0.4F, z - 1.2F, 0.8F, 0.8F, 1.2F);
        }
        return new class_5609().method_32111().method_32117("claws", cubes, class_5603.field_27701).method_32112(32, 32);
    }

    public void renderOriginalLimb(class_630 limb, boolean left, boolean hand, boolean slim, boolean clawsOnly,
            class_4587 matrices, class_4597 buffers, int light) {
        matrices.method_22903();
        limb.method_22703(matrices);
        if (hand && slim) {
            matrices.method_46416((left ? -0.5F : 0.5F) / 16, 0, 0);
        }
        draw(hand ? "hand" : "foot", !clawsOnly, matrices, buffers, light);
        matrices.method_22909();
    }

    public void render(String bone, class_4587 matrices, class_4597 buffers, int light, boolean front, boolean hind) {
        if (front && bone.contains("front") || hind && bone.contains("hind")) {
            draw(bone.contains("front") ? "front" : "hind", true, matrices, buffers, light);
        }
    }

    private void draw(String key, boolean shoe, class_4587 matrices, class_4597 buffers, int light) {
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        if (shoe) {
            shoes.get(key).method_22699(matrices, vertices, light, class_4608.field_21444, 0.55F, 0.57F, 0.6F, 1);
        }
        claws.get(key).method_22699(matrices, vertices, light, class_4608.field_21444, 0.82F, 0.84F, 0.88F, 1);
    }

    /** The lowest point of a shoe worn on a trainer limb, in the limb's parent space (pixels, y down). */
    public static float trainedSoleHeight(class_630 upper) {
        class_630 paw = TrainerLimbModel.joint(upper, "paw");
        float lowest = Float.NEGATIVE_INFINITY;
        for (float x : new float[] {-2.25F, 2.25F}) {
            for (float z : new float[] {-2.25F, 2.25F}) {
                Vector3f sole = TrainerLimbModel.localPoint(paw, x, TRAINED_SOLE, z);
                lowest = Math.max(lowest, TrainerLimbModel.localPoint(upper, sole.x, sole.y, sole.z).y);
            }
        }
        return lowest;
    }

    /// Where a ritual pillager's hands go: the paw being shod (or the body it holds) of the drake lying
    /// on its back nearby, or null when there is none.
    public static class_243 grip(class_1543 illager) {
        class_1657 drake = null;
        for (class_1657 player : illager.method_37908().method_18456()) {
            if (DrakeSoulbinding.shoeing(player) && player.method_5858(illager) <= 16
                    && (drake == null || player.method_5858(illager) < drake.method_5858(illager))) {
                drake = player;
            }
        }
        if (drake == null) {
            return null;
        }
        int paw = illager instanceof DrakeSoulbinding.Attendant attendant ? (attendant.welsaRio$ritualRole() >> 8) - 1 : -1;
        // Paws 0 to 3: front left, front right, hind left, hind right; pointing up from the belly
        List<Vector3f> points = List.of(new Vector3f(0.3F, 0.9F, 0.35F), new Vector3f(-0.3F, 0.9F, 0.35F),
                new Vector3f(0.3F, 0.8F, -0.35F), new Vector3f(-0.3F, 0.8F, -0.35F));
        Vector3f local = paw >= 0 && paw < 4 ? points.get(paw) : new Vector3f(0, 0.5F, 0);
        float yaw = drake.field_6283 * 0.017453292F;
        float cos = class_3532.method_15362(yaw), sin = class_3532.method_15374(yaw);
        return drake.method_19538().method_1031(cos * local.x - sin * local.z, local.y, sin * local.x + cos * local.z);
    }

    /** Points an illager's arm from its shoulder at the grip, with a slight working sway. */
    public static void reach(class_630 arm, class_1543 illager, class_243 grip, float age) {
        float yaw = illager.field_6283 * 0.017453292F;
        float cos = class_3532.method_15362(yaw), sin = class_3532.method_15374(yaw);
        // The shoulder in the world: the model's +x is the body's left, -z its front, y points down from 1.5 blocks
        double leftX = cos, leftZ = sin, forwardX = -sin, forwardZ = cos;
        double shoulderX = illager.method_23317() + (leftX * arm.field_3657 - forwardX * arm.field_3655) / 16;
        double shoulderY = illager.method_23318() + 1.5 - arm.field_3656 / 16;
        double shoulderZ = illager.method_23321() + (leftZ * arm.field_3657 - forwardZ * arm.field_3655) / 16;
        double dx = grip.field_1352 - shoulderX, dy = grip.field_1351 - shoulderY, dz = grip.field_1350 - shoulderZ;
        Vector3f local = new Vector3f((float) (dx * leftX + dz * leftZ), (float) -dy, (float) -(dx * forwardX + dz * forwardZ));
        if (local.lengthSquared() < 1.0E-6F) {
            return;
        }
        local.normalize();
        arm.field_3654 = -(float) Math.acos(class_3532.method_15363(local.y, -1, 1)) + class_3532.method_15374(age * 0.3F) * 0.03F;
        arm.field_3675 = (float) Math.atan2(-local.x, -local.z);
        arm.field_3674 = 0;
    }
}
