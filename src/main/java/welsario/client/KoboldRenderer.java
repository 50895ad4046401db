/*
 * Renders kobold entities through one shared rig model. The texture comes from the entity's
 * palette and physique. The body is drawn by the model's resident path inside a pushed matrix that
 * is popped before the parent render runs.
 */
package welsario.client;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import welsario.entities.kobold.KoboldEntity;

public final class KoboldRenderer extends class_897<KoboldEntity> {

    private final KoboldPlayerModel model = new KoboldPlayerModel();

    public KoboldRenderer(class_5617.class_5618 context) {
        super(context);
        // Shadow radius.
        this.field_4673 = 0.32f;
    }

    @Override
    public class_2960 method_3931(KoboldEntity kobold) {
        return KoboldTextures.atlas(kobold.palette(), kobold.physique());
    }

    @Override
    protected boolean method_3921(KoboldEntity kobold) {
        // The entity equal to field_4676.field_4678 also passes, in addition to the parent's rule.
        return kobold == this.field_4676.field_4678 || super.method_3921(kobold);
    }

    @Override
    public void method_3936(KoboldEntity kobold, float yaw, float delta, class_4587 matrix,
                            class_4597 vertices, int light) {
        matrix.method_22903();
        // Turns by 180 minus the interpolated body yaw, then flips x and y and shifts by −1.501
        // before the model draws.
        matrix.method_22907(class_7833.field_40716.rotationDegrees(180f
                - class_3532.method_17821(delta, kobold.field_6220, kobold.field_6283)));
        matrix.method_22905(-1f, -1f, 1f);
        matrix.method_22904(0, -1.5010f, 0);
        // No body is drawn while method_5767 is true, but the parent render still runs.
        if (!kobold.method_5767()) {
            model.renderResident(kobold, delta, matrix, vertices, light);
        }
        // The name tag must be unaffected by the model's physics and flip.
        matrix.method_22909();
        super.method_3936(kobold, yaw, delta, matrix, vertices, light);
    }
}
