/*
 * Draws the player's visible collar as a feature layer on the player model, skipping invisible
 * players, spectators and empty collar stacks. Drake stage 3 anchors to the body part, other
 * stages to the head, each with its own offset, tilt and scale.
 */
package welsario.client;

import net.minecraft.class_1007;
import net.minecraft.class_1799;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

import welsario.entities.drakes.EarthenDrake;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;

public final class CollarFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    private final CollarModel model = new CollarModel();
    private final CuffModel taming = new CuffModel(7.5f, 7.5f, true);

    public CollarFeatureRenderer(class_1007 renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertices, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        if (player.method_5767() || player.method_7325()) return;
        class_1799 collar = CollarSlots.visibleCollar(player);
        if (collar.method_7960()) return;
        // Pushed here and popped at the end so these transforms don't leak into later layers; the
        // early returns come before the push, keeping it balanced.
        matrices.method_22903();
        int drakeStage = EarthenDrake.stage(player);
        if (drakeStage == 3) {
            // Adult drakes wear the collar around the body's neck end instead of the head
            class_630 body = this.method_17165().field_3391;
            // Pivots are in pixels, hence /16. The shifts move from the body pivot toward the neck
            // end, and the quarter turn off the X angle tilts the collar around the body.
            matrices.method_46416(body.field_3657 / 16f, (body.field_3656 - 15.893333f) / 16f, (body.field_3655 + 6.4f) / 16f);
            matrices.method_22907(new Quaternionf().rotationZYX(body.field_3674, body.field_3675, body.field_3654 - (float) Math.PI / 2f));
            matrices.method_22904(0.0, 0.6475, -0.410625);
        } else {
            this.method_17165().field_3398.method_22703(matrices);
        }
        // Stage 2 offsets (0, 0.18, 0.09), stage 3 (0, 0.14, 0.07), others 0.0625 on Y only.
        matrices.method_22904(0.0, drakeStage == 2 ? 0.18 : drakeStage == 3 ? 0.14 : 0.0625,
                drakeStage == 2 ? 0.09 : drakeStage == 3 ? 0.07 : 0.0);
        if (drakeStage == 3) matrices.method_22907(class_7833.field_40714.rotationDegrees(35f));
        float collarScale = drakeStage == 2 ? 0.72f : drakeStage == 3 ? 0.65f : 0.8f;
        matrices.method_22905(drakeStage == 3 ? 0.66f : collarScale, collarScale, drakeStage == 3 ? 0.64f : collarScale);

        // Only the plain collar model gets the cursed flag; the taming cuff always gets false.
        if (collar.method_31574(Collars.TAMING)) {
            taming.render(matrices, vertices, light, false);
        } else {
            this.model.render(matrices, vertices, light, collar.method_31574(Collars.CURSED));
        }
        matrices.method_22909();
    }
}
