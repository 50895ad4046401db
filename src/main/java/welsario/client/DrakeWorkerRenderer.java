/*
 * Renders a DrakeWorkerEntity with a DrakeGolemPlayerModel and a fixed drake_golem texture
 * resolved through DrakeGolem.id. method_3936 pushes a matrix, rotates and flips it, draws the
 * model through renderResident, and pops before handing off to the superclass.
 */
package welsario.client;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeWorkerEntity;

public final class DrakeWorkerRenderer extends class_897<DrakeWorkerEntity> {
    private final DrakeGolemPlayerModel model = new DrakeGolemPlayerModel();

    public DrakeWorkerRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.8F;
    }

    @Override
    public class_2960 method_3931(DrakeWorkerEntity entity) {
        return DrakeGolem.id("textures/golem/drake_golem.png");
    }

    @Override
    public void method_3936(DrakeWorkerEntity entity, float yaw, float delta, class_4587 matrices,
                            class_4597 buffers, int light) {
        matrices.method_22903();
        // Face the body yaw and flip into model space before drawing the player-shaped model.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(
                180.0F - class_3532.method_17821(delta, entity.field_6220, entity.field_6283)));
        // Because the translation comes after this scale, its -1.501 on Y moves the model up by
        // 1.501 in the unflipped frame.
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_22904(0.0, -1.501, 0.0);
        model.renderResident(entity, delta, matrices, buffers, light);
        // The pop comes before the superclass call so its drawing does not inherit this rotation,
        // flip and offset.
        matrices.method_22909();
        super.method_3936(entity, yaw, delta, matrices, buffers, light);
    }

}
