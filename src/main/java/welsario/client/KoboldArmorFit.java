/*
 * Fits GeckoLib armour bones onto a kobold rig. For each equipment slot, fit picks the armour
 * bones that slot draws and the kobold joints they belong on. bind copies the joint's rotation
 * onto the bone, moves the bone to the joint's posed pivot plus a fixed offset, and scales it by
 * how the joint's geometry compares with the matching human part.
 */
package welsario.client;

import net.minecraft.class_1304;
import net.minecraft.class_4587;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.RenderUtils;

/** Places and sizes morphscale armour bones on the joints of a kobold body. */
public final class KoboldArmorFit {
    private KoboldArmorFit() {
    }

    public static void fit(KoboldPlayerModel model, GeoArmorRenderer<?> armor, class_1304 slot) {
        // Each case binds the armour bones that its slot draws. Left and right pairs use mirrored
        // x offsets, such as 5 and -5 for the arms.
        switch (slot) {
            // The human sizes are vanilla part sizes in blocks: an 8-pixel head is 0.5 on every
            // axis, the 8x12x4 body is 0.5 by 0.75 by 0.25, and a 4x12x4 limb is 0.25 by 0.75 by
            // 0.25.
            case field_6169 -> bind(model, armor.getHeadBone(), "bipedHead", 0.0F, 0.0F, new Vector3f(0.5F, 0.5F, 0.5F));
            case field_6174 -> {
                bind(model, armor.getBodyBone(), "bipedBody", 0.0F, 0.0F, new Vector3f(0.5F, 0.75F, 0.25F));
                bind(model, armor.getLeftArmBone(), "bipedLeftArm", 5.0F, 2.0F, new Vector3f(0.25F, 0.75F, 0.25F));
                bind(model, armor.getRightArmBone(), "bipedRightArm", -5.0F, 2.0F, new Vector3f(0.25F, 0.75F, 0.25F));
            }
            case field_6172 -> {
                bind(model, armor.getLeftLegBone(), "bipedLeftLeg", 2.0F, 12.0F, new Vector3f(0.25F, 0.75F, 0.25F));
                bind(model, armor.getRightLegBone(), "bipedRightLeg", -2.0F, 12.0F, new Vector3f(0.25F, 0.75F, 0.25F));
            }
            case field_6166 -> {
                bind(model, armor.getLeftBootBone(), "left_foot", 2.0F, 12.0F, new Vector3f(0.25F, 0.25F, 0.25F));
                bind(model, armor.getRightBootBone(), "right_foot", -2.0F, 12.0F, new Vector3f(0.25F, 0.25F, 0.25F));
            }
            // Any other slot binds nothing.
            default -> {
            }
        }
    }

    // Moves the bone to the posed joint and sizes it from the joint's geometry against a human part of the given size
    private static void bind(KoboldPlayerModel model, GeoBone bone, String joint, float offsetX, float offsetY,
            Vector3f human) {
        // A missing armour bone, or a joint the kobold rig lacks, leaves the bone untouched.
        if (bone == null || model.joint(joint) == null) {
            return;
        }
        KoboldGeometry.Joint rest = model.rest(joint);
        // A fresh stack starts at identity, so after transform it holds only what the rig applies
        // for this joint. The rest pivot pushed through it gives the joint's posed position.
        class_4587 matrices = new class_4587();
        model.transform(matrices, joint);
        Vector3f point = matrices.method_23760().method_23761().transformPosition(new Vector3f(rest.pivot()));
        RenderUtils.matchModelPartRot(model.joint(joint), bone);
        ArmorRigTransform.position(bone, point, offsetX, offsetY);
        Vector3f[] box = rest.bounds();
        // Without stored bounds, the bone is scaled evenly by the rig's human height factor. With
        // bounds, each axis is the joint's extent divided by the human part's: a box 0.3 wide
        // against a 0.25 human arm scales x by 1.2.
        if (box == null) {
            float height = model.humanHeight();
            ArmorRigTransform.scale(bone, height, height, height);
        } else {
            Vector3f size = new Vector3f(box[1]).sub(box[0]).div(human);
            ArmorRigTransform.scale(bone, size.x, size.y, size.z);
        }
    }
}
