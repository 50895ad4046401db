/*
 * Positions and scales the armor renderer's head, body and boot bones so worn armor lines up with
 * the guardian player model at its current stage. Each handled slot reads a pivot from the model's
 * mesh and shifts it by per-stage offsets. It maps the pivot through posedPoint for the matching
 * limb and hands the point and the scale factors to ArmorRigTransform. Any other slot falls into
 * the empty default and leaves its bones untouched.
 */
package welsario.client;

import net.minecraft.class_1304;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public final class GuardianArmorFit {
    private GuardianArmorFit() {
    }

    public static void fit(GuardianPlayerModel model, GeoArmorRenderer<?> renderer, class_1304 slot) {
        int stage = model.stage();
        GuardianMesh mesh = model.mesh();
        switch (slot) {
            case field_6169 -> {
                // At stage 3 the second scale factor is fixed at 0.6 instead of being read from
                // the model part.
                ArmorRigTransform.scale(renderer.getHeadBone(), model.field_3398.field_37938,
                        stage == 3 ? 0.6F : model.field_3398.field_37939, 1.0F);
                Vector3f pivot = mesh.pivot("bipedHead");
                if (stage == 3) {
                    pivot.z -= 0.035F;
                }
                ArmorRigTransform.position(renderer.getHeadBone(), model.posedPoint("bipedHead", pivot), 0.0F, 0.0F);
            }
            case field_6174 -> {
                Vector3f pivot = mesh.pivot("bipedBody");
                // The offset is picked by indexing with the stage, so stage must be 0 to 3 and any
                // other value throws. For example, stage 2 pulls the body pivot back by 0.08 on z.
                pivot.z -= new float[] {0.0F, 0.04F, 0.08F, 0.17F}[stage];
                if (stage == 3) {
                    pivot.y -= 0.83F;
                }
                ArmorRigTransform.position(renderer.getBodyBone(), model.posedPoint("bipedBody", pivot), 0.0F, 0.0F);
                ArmorRigTransform.scale(renderer.getBodyBone(), model.field_3391.field_37938,
                        stage == 3 ? 0.85F : model.field_3391.field_37939, stage >= 2 ? 1.2F : 1.0F);
            }
            case field_6166 -> {
                ankle(model, renderer.getLeftBootBone(), true);
                ankle(model, renderer.getRightBootBone(), false);
            }
            default -> {
            }
        }
    }

    /**
     * Both boots take their foot pivot, lowered by 0.65, through the matching leg's pose. The
     * offset passed is 2 on one side and -2 on the other. The first scale factor grows by 0.1 per
     * stage, so stage 3 gives 1.3.
     */
    private static void ankle(GuardianPlayerModel model, GeoBone bone, boolean left) {
        Vector3f pivot = model.mesh().pivot(left ? "left_foot" : "right_foot");
        pivot.y -= 0.65F;
        ArmorRigTransform.position(bone, model.posedPoint(left ? "bipedLeftLeg" : "bipedRightLeg", pivot),
                left ? 2.0F : -2.0F, 12.0F);
        ArmorRigTransform.scale(bone, 1.0F + model.stage() * 0.1F, 1.0F, 1.0F);
    }
}
