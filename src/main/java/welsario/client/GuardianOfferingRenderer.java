/*
 * Draws five adornment pieces for a pedestal block entity. Each piece rests at a fixed spot over
 * the block, and once the stored target resolves to a player in the world, it travels toward a
 * point on that player's body. The path follows a smoothstep curve with a sine lift in the middle.
 * Progress is the world's tick count since the offering started plus the frame delta, divided by
 * DURATION and clamped to 0..1. Nothing is drawn while the offering is unavailable or has no
 * world.
 */
package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import welsario.blocks.pedestal.GuardianOffering;

/** Draws the offered adornment pieces on the pedestal and flies them onto the target player. */
public final class GuardianOfferingRenderer implements class_827<GuardianOffering> {
    public GuardianOfferingRenderer(class_5614.class_5615 context) {}

    @Override
    public void method_3569(
        GuardianOffering offering,
        float delta,
        class_4587 matrices,
        class_4597 buffers,
        int light,
        int overlay
    ) {
        if (!offering.available() || offering.method_10997() == null) {
            return;
        }

        class_1657 target =
            offering.target == null
                ? null
                : offering.method_10997().method_18470(offering.target);
        float progress =
            target == null
                ? 0.0F
                : class_3532.method_15363(
                    ((offering.method_10997().method_8510() - offering.started) + delta) / GuardianOffering.DURATION,
                    0.0F,
                    1.0F
                );
        // Smoothstep eases the start and end of the flight. For example, progress 0.25 gives
        // 0.0625 * 2.5 = 0.15625, and 0.5 stays 0.5.
        float smooth = progress * progress * (3.0F - (2.0F * progress));
        // Pieces 0 and 1 are the arm pieces and 2 and 3 are the ankle pieces. Even indices sit on
        // side -1 and odd ones on side +1, and piece 4 is the collar.
        for (int piece = 0; piece < 5; piece++) {
            boolean collar = piece == 4;
            boolean arm = piece < 2;
            float side = (piece & 1) == 0 ? -1.0F : 1.0F;
            // The resting spots are in block-local units. The collar sits centred at z 0.60, and
            // the side pieces are 0.43 either side of x 1.0, at z 1.02 for arms or 1.55 for
            // ankles.
            class_243 altar =
                collar
                    ? new class_243(1.0D, 0.755D, 0.60D)
                    : new class_243(1.0D + (side * 0.43D), 0.755D, arm ? 1.02D : 1.55D);
            class_243 point = altar;
            if (target != null) {
                // Body-relative offsets are turned about the vertical axis by the player's yaw
                // (degrees converted to radians), so the target point stays on the correct side of
                // the body.
                class_243 local =
                    new class_243(
                            collar ? 0.0D : side * (arm ? 0.37D : 0.12D),
                            collar ? 1.48D : (arm ? 0.86D : 0.19D),
                            0.0D
                        )
                        .method_1024(-target.field_6283 * ((float) Math.PI / 180.0F));
                // Subtracting the block position puts the wearer point in the same block-local
                // space as the altar spot, so the two can be interpolated directly.
                class_243 wearer =
                    target.method_30950(delta)
                        .method_1019(local)
                        .method_1020(class_243.method_24954(offering.method_11016()));
                // The sine term adds a lift that is zero at both ends and peaks at 0.55 when
                // progress is 0.5.
                point = altar.method_35590(wearer, smooth).method_1031(
                    0.0D,
                    Math.sin(progress * Math.PI) * 0.55D,
                    0.0D
                );
            }

            // Each piece pushes and pops its own matrix, so translations and turns never carry
            // over to the next piece.
            matrices.method_22903();
            matrices.method_22904(point.field_1352, point.field_1351, point.field_1350);
            if (target != null) {
                // The turn grows with the eased progress, reaching the player's full yaw only on
                // arrival.
                matrices.method_22907(
                    class_7833.field_40716.rotationDegrees(-target.field_6283 * smooth)
                );
            }
            GuardianAdornmentMesh.render(
                "display/" + (collar ? "collar" : arm ? "wrist" : "ankle"),
                matrices,
                buffers,
                light
            );
            matrices.method_22909();
        }
    }

    @Override
    public boolean method_3563(GuardianOffering offering) {
        return true;
    }
}
