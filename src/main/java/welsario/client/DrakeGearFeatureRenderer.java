/*
 * Draws drake tack on the player model: reins and blinding rein follow the head part, while the
 * saddle and rider's chest follow the body part. method_4199 returns early when either player
 * check holds or EarthenDrake.stage is 0 or more. Golem models get their own equipment pass. Other
 * models render through two DrakeGearModel instances, choosing the helmet variant when the head
 * slot holds an item. The static authoredSaddle fits a saddle to the measured body bounds of
 * guardian or golem meshes, and returns false for any other model so the caller falls back to the
 * generic body-part saddle.
 */
package welsario.client;

import java.util.List;

import net.minecraft.class_1007;
import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.joml.Vector3f;

import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.EarthenDrake;
import welsario.items.drakes.BlindingRein;
import welsario.items.drakes.DrakeEquipment;

/// Draws managed drake gear on the player/model drake body.
public final class DrakeGearFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    /**
     * Used for every pass except head gear while the head slot is occupied.
     */
    private final DrakeGearModel gear = new DrakeGearModel(-1);
    private final DrakeGearModel helmetGear = new DrakeGearModel(-1, true);

    public DrakeGearFeatureRenderer(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 buffers, int light, class_742 player,
            float limbAngle, float limbDistance, float tickDelta, float age, float yaw, float pitch) {
        if (player.method_5767() || player.method_7325() || EarthenDrake.stage(player) >= 0) return;
        // Golem models draw their own equipment plus the fitted saddle, and the return keeps the
        // generic head and body passes from adding a second set.
        if (this.method_17165() instanceof DrakeGolemPlayerModel golem) {
            golem.renderEquipment(player, matrices, buffers, light);
            if (DrakeEquipment.visible(player, DrakeEquipment.SADDLE)) {
                authoredSaddle(matrices, buffers, light, player);
            }
            return;
        }
        boolean reins = DrakeEquipment.visible(player, DrakeEquipment.REINS);
        boolean saddle = DrakeEquipment.visible(player, DrakeEquipment.SADDLE);
        boolean chest = DrakeEquipment.visible(player, DrakeEquipment.RIDERS_CHEST);
        if (!reins && !saddle && !chest) return;

        matrices.method_22903();
        // The Y/Z flip and the 1.5 shift come after the head transform, so they act in the head's
        // local frame; the body pass below repeats the same three steps.
        this.method_17165().field_3398.method_22703(matrices);
        matrices.method_22905(1f, -1f, -1f);
        matrices.method_22904(0d, -1.5d, 0d);
        boolean noHelmet = player.method_6118(class_1304.field_6169).method_7960();
        (noHelmet ? this.gear : this.helmetGear).render(
            "bipedHead", matrices, buffers, light, reins, false, false, false,
            false,
            DrakeEquipment.visible(player, DrakeEquipment.BLINDING_REIN),
            BlindingRein.closed(DrakeEquipment.equipped(player, DrakeEquipment.BLINDING_REIN))
        );
        matrices.method_22909();
        // For non-authored models, any form whose model hides its body cancels the saddle while
        // the player is quadruped; the head gear has already been drawn at this point.
        if (!(this.method_17165() instanceof AuthoredPlayerModel)) {
            for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
                if (DrakeRiding.quadruped(player) && form.realModel.Hidden_Body) saddle = false;
            }
        }
        // When the fitted saddle draws, the whole body pass is skipped, including the rider's
        // chest; a false result falls through to the generic saddle.
        if (saddle && DrakeRiding.quadruped(player)
            && authoredSaddle(matrices, buffers, light, player)) return;

        matrices.method_22903();
        this.method_17165().field_3391.method_22703(matrices);
        matrices.method_22905(1f, -1f, -1f);
        matrices.method_22904(0d, -1.5d, 0d);
        this.gear.render("bipedBody", matrices, buffers, light, false, saddle, false, false, DrakeEquipment.saddle(player).method_31574(class_1802.field_8175));
        if (chest) {
            // This translation adds to the body transform that is still on the stack, so the chest
            // sits 0.5 further along the flipped Y axis than the saddle pass.
            matrices.method_22904(0d, 0.5d, 0d);
            this.gear.render("bipedBody", matrices, buffers, light, false, false, true, false);
        }
        matrices.method_22909();
    }

    private boolean authoredSaddle(class_4587 matrices, class_4597 buffers, int light, class_742 player) {
        return authoredSaddle(this.method_17165(), this.gear, matrices, buffers, light,
            DrakeEquipment.saddle(player).method_31574(class_1802.field_8175));
    }

    /**
     * Returns false without pushing when the model is neither a guardian nor a golem or its bounds
     * are null; otherwise it draws and returns true.
     */
    public static boolean authoredSaddle(class_591<?> model, DrakeGearModel gear, class_4587 matrices,
                                         class_4597 buffers, int light, boolean vanilla) {
        Vector3f[] body;
        if (model instanceof GuardianPlayerModel guardian) body = guardian.mesh().bounds("bipedBody");
        else if (model instanceof DrakeGolemPlayerModel golem) body = RiggedMesh.bounds(golem.mesh().bones.get("bipedBody").parts());
        else return false;
        if (body == null) return false;
        // Bounds are min/max corners, e.g. (0,0,0) and (0.5,0.75,0.25) give center
        // (0.25,0.375,0.125) and size (8,12,4) after the ×16.
        Vector3f center = new Vector3f(body[0]).add(body[1]).mul(0.5f);
        Vector3f size = new Vector3f(body[1]).sub(body[0]).mul(16f);
        float adapt = 0f;
        matrices.method_22903();
        if (model instanceof GuardianPlayerModel guardian) {
            guardian.transform(matrices, "bipedBody");
            matrices.method_46416(center.x, center.y, body[1].z);
            // The guardian body is turned 90 degrees, so its scale takes size.z second and size.y
            // third, the reverse of the golem branch.
            matrices.method_22907(class_7833.field_40713.rotationDegrees(90f));
            matrices.method_22905((size.x + 0.35f) / 8f, size.z / 4f, size.y * 0.65f / 7f);
        } else if (model instanceof DrakeGolemPlayerModel golem) {
            golem.transform(matrices, "bipedBody");
            matrices.method_46416(center.x, body[0].y, center.z);
            matrices.method_22905((size.x + 0.35f) / 8f, size.y / 4f, size.z * 0.65f / 7f);
            Vector3f[] floor = RiggedMesh.bounds(List.of(golem.mesh().bones.get("bipedBody").parts().get(0)));
            // A first body part whose minimum y is 0.125 above the body's, with size.y 12, gives
            // 0.125·16·4/12 ≈ 0.667.
            adapt = (floor[0].y - body[0].y) * 16f * 4f / size.y;
        }
        // Only golems pass a nonzero adapt and a factor of 4/size.y (≈0.333 for size.y 12);
        // guardians pass 0 and 1.
        gear.renderBodySaddle(matrices, buffers, light, vanilla, adapt, model instanceof DrakeGolemPlayerModel ? 4f / size.y : 1f);
        matrices.method_22909();
        return true;
    }
}
