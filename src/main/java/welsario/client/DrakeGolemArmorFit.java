/*
 * Fits GeckoLib armor bones onto the drake golem player model for one equipment slot. fit picks
 * the bones for the slot. Each helper derives a pivot from the model's rest points and hands it to
 * bind. bind copies a named part's mesh rotation onto the bone and places it at the posed pivot,
 * then ArmorRigTransform.scale stretches the bone. The field_6174 case also fits both arm bones,
 * and slot values without a case leave every bone untouched.
 */
package welsario.client;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.RenderUtils;

public final class DrakeGolemArmorFit {
    private DrakeGolemArmorFit() {}

    public static void fit(
        DrakeGolemPlayerModel model,
        GeoArmorRenderer<?> armor,
        class_1304 slot
    ) {
        // Only the head pivot is nudged from its rest point; the body pivot is a fixed vector, and
        // neither adds an axis pitch.
        switch (slot) {
            case field_6169 -> {
                var head = armor.getHeadBone();
                bind(
                    model, head, "bipedHead",
                    model.rest("bipedHead").add(0.0F, 0.11F, -0.15F),
                    0.0F, 0.0F, 0.0F
                );
                ArmorRigTransform.scale(head, 0.94F, 0.6F, 1.12F);
            }
            case field_6174 -> {
                var body = armor.getBodyBone();
                bind(
                    model, body, "bipedBody",
                    new Vector3f(0.0F, 0.17F, -0.52F),
                    0.0F, 0.0F, 0.0F
                );
                ArmorRigTransform.scale(body, 1.3F, 0.55F, 0.7F);
                arm(model, armor.getLeftArmBone(), true);
                arm(model, armor.getRightArmBone(), false);
            }
            case field_6172 -> {
                leg(model, armor.getLeftLegBone(), true);
                leg(model, armor.getRightLegBone(), false);
            }
            case field_6166 -> {
                paw(model, armor.getLeftBootBone(), true);
                paw(model, armor.getRightBootBone(), false);
            }
            default -> {
            }
        }
    }

    /**
     * Returns the angle of the rest vector from base to tip in the Y-Z plane, measured from +Y
     * toward +Z with X ignored; a direction of (0, 1, 1) gives atan2(1, 1) ≈ 0.785 radians, and a
     * zero-length direction gives 0.
     */
    private static float axis(DrakeGolemPlayerModel model, String base, String tip) {
        var direction = model.rest(tip).sub(model.rest(base));
        return (float) Math.atan2(direction.z, direction.y);
    }

    private static void arm(
        DrakeGolemPlayerModel model,
        GeoBone bone,
        boolean left
    ) {
        // The sideways nudge and the first offset are mirrored by sign per side, and the
        // forearm-to-paw slant becomes the extra pitch.
        var base = left ? "left_forearm" : "right_forearm";
        var tip = left ? "left_front_paw" : "right_front_paw";
        bind(
            model, bone, base,
            model.rest(base).add(left ? -0.06F : 0.06F, 0.04F, 0.03F),
            left ? 5.0F : -5.0F, 2.0F, axis(model, base, tip)
        );
        ArmorRigTransform.scale(bone, 1.05F, 0.7F, 1.35F);
    }

    private static void leg(
        DrakeGolemPlayerModel model,
        GeoBone bone,
        boolean left
    ) {
        // Same scheme as arm, but the slant is taken from the leg part to the hind shin.
        var base = left ? "bipedLeftLeg" : "bipedRightLeg";
        var tip = left ? "left_hind_shin" : "right_hind_shin";
        bind(
            model, bone, base,
            model.rest(base).add(left ? -0.04F : 0.04F, 0.05F, -0.08F),
            left ? 2.0F : -2.0F, 12.0F, axis(model, base, tip)
        );
        ArmorRigTransform.scale(bone, 1.1F, 0.68F, 1.15F);
    }

    private static void paw(DrakeGolemPlayerModel model, GeoBone bone, boolean left) {
        var joint = left ? "left_hind_paw" : "right_hind_paw";
        // The pivot drops 0.63 below the paw's rest point, and the paw adds no axis pitch.
        var pivot = model.rest(joint).add(left ? -0.068F : 0.068F, -0.63F, 0.05F);
        bind(model, bone, joint, pivot, left ? 2.0F : -2.0F, 12.0F, 0.0F);
        ArmorRigTransform.scale(bone, 1.15F, 1.0F, 1.3F);
    }

    private static void bind(
        DrakeGolemPlayerModel source,
        GeoBone bone,
        String part,
        Vector3f pivot,
        float offsetX,
        float offsetY,
        float restPitch
    ) {
        // A null bone is skipped, so fit can pass renderer getter results straight through.
        if (bone == null) {
            return;
        }
        // The ZYX Euler angles are read from the part's mesh rotation so that they can be written
        // into the carrier's three angle fields.
        var rotation = new Matrix3f().rotation(source.meshRotation(part))
            .getEulerAnglesZYX(new Vector3f());
        // Temporary vanilla part used to carry the mesh rotation onto the Geo bone
        var carrier = new class_630(List.of(), Map.of());
        // restPitch is added to the X angle only, so the slant from axis stacks on the animated
        // rotation.
        carrier.field_3654 = rotation.x + restPitch;
        carrier.field_3675 = rotation.y;
        carrier.field_3674 = rotation.z;
        RenderUtils.matchModelPartRot(carrier, bone);
        // The pivot is resolved on the posed part, not at rest, so the bone follows the animation.
        ArmorRigTransform.position(
            bone,
            source.posedPoint(part, pivot),
            offsetX,
            offsetY
        );
    }
}
