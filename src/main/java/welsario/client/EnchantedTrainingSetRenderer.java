/*
 * Draws an enchanted training set entity as equipment pieces: four limbs and, depending on the
 * entity's kind, either neck gear or stretcher pieces hung on a hidden player-style rig. The
 * renderer puts a buffer source on its model before calling the inherited render method and clears
 * it afterwards, and the model draws nothing while that source is null. The pose method copies
 * pieces, phase and kind from the entity into model fields, and the draw method reads them back,
 * so each draw shows whatever the latest pose call stored.
 */
package welsario.client;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5605;
import net.minecraft.class_5609;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_918;
import net.minecraft.class_927;

import welsario.client.bodymorph.NeckDeformation;
import welsario.client.bodymorph.StretcherEquipmentModel;
import welsario.client.bodymorph.StretcherMeshes;
import welsario.client.bodymorph.TailDeformation;
import welsario.entities.trainer.EnchantedTrainingSetEntity;
import welsario.items.trainer.QuadrupedalTrainer;
import welsario.items.trainer.TrainingSetKind;

public final class EnchantedTrainingSetRenderer extends class_927<EnchantedTrainingSetEntity, EnchantedTrainingSetRenderer.Model> {

    /**
     * The same texture is returned for every entity, whatever its kind or phase.
     */
    private static final class_2960 TEXTURE = QuadrupedalTrainer.id("textures/entity/collar.png");

    public EnchantedTrainingSetRenderer(class_5617.class_5618 context) {
        super(context, new Model(), 0.5f);
    }

    @Override
    public class_2960 method_3931(EnchantedTrainingSetEntity entity) {
        return TEXTURE;
    }

    @Override
    public void method_4072(
            EnchantedTrainingSetEntity entity,
            float yaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 buffers,
            int light
    ) {
        // The model only draws while a glint-backed buffer source is bound for this call.
        this.field_4737.buffers = layer -> class_918.method_27952(buffers, layer, false, true);
        // The finally block clears the source even if rendering throws, so a lambda holding this
        // call's buffers is never reused by a later call or by a draw made outside this method.
        try {
            super.method_4072(entity, yaw, tickDelta, matrices, buffers, light);
        } finally {
            this.field_4737.buffers = null;
        }
    }

    /**
     * Pose state lives in fields because method_2828 gets no entity; it can only draw what
     * method_2819 stored last.
     */
    public static final class Model extends class_583<EnchantedTrainingSetEntity> {
        private final TrainerEquipmentModel equipment = new TrainerEquipmentModel();
        private final TrainerNeckModel neck = new TrainerNeckModel();
        /**
         * Index 0 and 1 are the front limbs and 2 and 3 the rear ones, with even indexes on the
         * left; the draw and pose loops both rely on this layout.
         */
        private final class_630[] limbs = new class_630[4];
        private final class_630 head = new class_5609().method_32111().method_32112(32, 32);
        private final StretcherEquipmentModel stretchers = new StretcherEquipmentModel();
        /**
         * The rig is built once per model and is only posed and drawn for the drake kind.
         */
        private final class_591<EnchantedTrainingSetEntity> rig = createRig();
        /**
         * Null except during a call to the renderer's method_4072, so method_2828 returns early
         * when the model is drawn any other way.
         */
        private class_4597 buffers;
        /**
         * Bit mask: 1 front limbs, 2 rear limbs, 4 neck (or drake neck gear), 8 drake snout, 16
         * drake tail.
         */
        private int pieces;
        private boolean ground;
        private boolean drake;

        private static class_591<EnchantedTrainingSetEntity> createRig() {
            // The neck and tail deformations add their parts to the data before it is baked, so
            // the joints they later look up exist on the rig.
            class_5609 data = class_591.method_32028(class_5605.field_27715, false);
            new NeckDeformation().add(data, false);
            new TailDeformation().add(data, false);
            return new class_591<>(data.method_32111().method_32112(64, 64), false);
        }

        public Model() {
            for (int index = 0; index < this.limbs.length; index++) {
                this.limbs[index] = new class_5609().method_32111().method_32112(32, 32);
            }
        }

        @Override
        public void method_2819(EnchantedTrainingSetEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch) {
            this.pieces = entity.pieces();
            this.ground = entity.phase() != 2;
            this.drake = entity.kind() == TrainingSetKind.DRAKE;
            // Phase 1 sets deployed to 1, which adds a lean to grounded limbs and raises the head
            // and rig body by 2.3; the other phases give 0.
            float deployed = entity.phase() == 1 ? 1 : 0;
            for (int index = 0; index < this.limbs.length; index++) {
                boolean front = index < 2;
                boolean left = index % 2 == 0;
                boolean diagonal = index == 0 || index == 3;
                class_630 limb = this.limbs[index];
                // Limbs 0 and 3 share one phase and limbs 1 and 2 are offset by pi, so the
                // diagonal pairs alternate; the amplitude factor caps at 1 once limbSwingAmount
                // reaches 0.5, e.g. 0.3 gives 0.6.
                float swing = class_3532.method_15362(limbSwing * 0.9f + (diagonal ? 0 : (float) Math.PI))
                        * Math.min(limbSwingAmount * 2, 1);
                // Off the ground (phase 2) the limbs hold fixed angles of -0.7 front and 0.65 rear
                // with no swing; on the ground the swing is scaled by 0.35 and the front and rear
                // limbs lean by -0.28 and 0.28 when deployed.
                limb.field_3654 = this.ground
                        ? swing * 0.35f + (front ? -0.28f : 0.28f) * deployed
                        : front ? -0.7f : 0.65f;
                limb.field_3657 = (left ? 1 : -1) * (front ? 4.6f : 5.6f);
                limb.field_3655 = front ? -5.5f : 6;
                // The mold supplies the ankle length and an extra pitch for the foot; the grounded
                // height below depends on both.
                var mold = TrainerLimbModel.straightMold(limb, front, left, this.ground, true);
                float foot = mold.ankle();
                float heelPitch = limb.field_3654 + mold.pitch();
                float vertical = class_3532.method_15362(limb.field_3654) * foot;
                // Lowest corner of the rotated foot block decides how far the limb sits above the floor.
                float forward = Float.NEGATIVE_INFINITY;
                // The four combinations of these z and y values are rotated by the heel pitch
                // through the method_15362/method_15374 pair; starting at negative infinity lets
                // the first corner set the maximum.
                for (float z : new float[]{-0.45f, 2.5f}) {
                    for (float y : new float[]{-4.1f, 2.6f}) {
                        forward = Math.max(forward, class_3532.method_15362(heelPitch) * z
                                - class_3532.method_15374(heelPitch) * y);
                    }
                }
                // Grounded limbs are set so the foot's lowest corner lands at 24; a positive swing
                // lifts the limb by up to 1.4, since swing never exceeds 1. Limbs off the ground
                // hang at a fixed 11.
                limb.field_3656 = this.ground
                        ? 24 - vertical - forward - Math.max(0, swing) * 1.4f
                        : 11;
            }
            this.head.method_2851(0, 5.8f + deployed * 2.3f, -8);
            // Yaw and pitch come in degrees, are bounded to ±25 and ±15 by method_15363, then
            // converted by pi/180; a yaw of 40 becomes 25, about 0.436.
            this.head.field_3675 = class_3532.method_15363(yaw, -25, 25) * (float) (Math.PI / 180);
            this.head.field_3654 = class_3532.method_15363(pitch, -15, 15) * (float) (Math.PI / 180);
            if (this.drake) {
                this.rig.field_3391.method_2851(0, 10 + deployed * 2.3f, -6);
                this.rig.field_3391.method_33425((float) (Math.PI / 2), 0, 0);
                // The rig's head copies the model head's pose, then is pulled back by 2 and 5.2 to
                // sit on the turned rig body.
                this.rig.field_3398.method_17138(this.head);
                this.rig.field_3398.field_3656 -= 2;
                this.rig.field_3398.field_3655 -= 5.2f;
                NeckDeformation.poseJoints(this.rig, 1);
                TailDeformation.poseJoints(this.rig, 1, 1);
                class_630[] tail = TailDeformation.joints(this.rig);
                for (int index = 0; index < tail.length; index++) {
                    // Each joint lags the one before by 0.7854 (a quarter of pi), so the wave
                    // travels down the tail; the idle term adds up to 0.05 and the walking term up
                    // to 0.08.
                    tail[index].field_3675 = class_3532.method_15374(ageInTicks / 6 - 0.7854f * index) * 0.05f
                            + class_3532.method_15362(limbSwing * 0.9f - 0.7854f * index)
                            * Math.min(limbSwingAmount, 1) * 0.08f;
                }
                // The 20 degree root pitch is set after the loop and before counterTilt, so
                // counterTilt starts from it and takes the rig body's current angle into account.
                tail[0].field_3654 = (float) Math.toRadians(20);
                FormTailPhysics.counterTilt(tail[0], this.rig.field_3391.field_3654);
            }
        }

        @Override
        public void method_2828(class_4587 matrices, class_4588 ignored, int light, int overlay, float red, float green, float blue, float alpha) {
            // The incoming vertex consumer is ignored; every piece takes its layers from the bound
            // source instead.
            if (this.buffers == null) {
                return;
            }
            for (int index = 0; index < this.limbs.length; index++) {
                boolean front = index < 2;
                // Front limbs need bit 1 and rear limbs bit 2, so each pair is shown or hidden
                // together.
                if ((this.pieces & (front ? 1 : 2)) != 0) {
                    this.equipment.limb(matrices, this.buffers, light, this.limbs[index], front, index % 2 == 0, false, this.ground, true);
                }
            }
            if (this.drake) {
                if ((this.pieces & 4) != 0) {
                    StretcherMeshes.at("neck", 1).emit("gear", 1, matrices,
                            NeckDeformation.gearMatrices(this.rig, 1, 1, matrices),
                            this.buffers.getBuffer(class_1921.method_23578(StretcherMeshes.MATERIAL)), light, 1, 1, 1, 1, overlay);
                }
                if ((this.pieces & 8) != 0) {
                    this.stretchers.snout(this.rig.field_3398, 1, matrices, this.buffers, light);
                }
                if ((this.pieces & 16) != 0) {
                    this.stretchers.tail(this.rig.field_3391, TailDeformation.joints(this.rig), 1, matrices, this.buffers, light);
                }
            } else if ((this.pieces & 4) != 0) {
                matrices.method_22903();
                this.head.method_22703(matrices);
                this.neck.render(matrices, this.buffers, light);
                matrices.method_22909();
            }
        }
    }
}
