/*
 * Draws the trainer's neck piece and limb pads onto the player model for visible, non-spectator
 * players. The neck item in the NECK slot takes one of two paths: a collar on a morphed neck is
 * fitted around the neck's middle segment, while any other neck item goes on the head pivot. Each
 * limb pair is then handled in turn: a golem model gets pads on its paw bones, a guardian model
 * and native digitigrade forms get none here, and other models get pads on their arm or leg parts.
 */
package welsario.client;

import net.minecraft.class_1007;
import net.minecraft.class_1799;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import welsario.client.bodymorph.NeckDeformation;
import welsario.entities.player.PlayerStance;
import welsario.items.morph.Stretchers;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Player-model equipment for the Trainer item: the neck piece and the limb pads.
 */
public final class TrainerFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

    /**
     * Both models are built once per renderer and reused on every frame.
     */
    private final TrainerEquipmentModel equipment = new TrainerEquipmentModel();
    private final TrainerNeckModel neck = new TrainerNeckModel();

    public TrainerFeatureRenderer(class_1007 context) { super(context); }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_742 player,
                       float limbSwing, float limbSwingAmount, float tickDelta, float age, float headYaw, float headPitch) {
        if (player.method_5767() || player.method_7325()) return;
        class_591<class_742> model = this.method_17165();
        class_1799 quadBacked = QuadrupedalTrainer.equipped(player, QuadrupedalTrainer.NECK, true);
        // A collar falls through to the stock branch unless the neck morph is showing and the body
        // part carries the first morph-neck segment; if that morphed neck is not currently
        // visible, no collar is drawn at all.
        if (quadBacked.method_31574(QuadrupedalTrainer.COLLAR)
                && NeckDeformation.renderAmount(player) > 0f
                && model.field_3391.method_41919("ssc_morph_neck_0")) {
            // On a morphed neck the collar is fitted around the neck's middle segment.
            if (NeckDeformation.visible(model, player)) {
                matrices.method_22903();
                neck.renderFitted(matrices, consumers, light,
                        NeckDeformation.fitMiddleSupport(model, player, matrices));
                matrices.method_22909();
            }
        } else if (!quadBacked.method_7960()
                && (!quadBacked.method_31574(Stretchers.NECK) || !NeckDeformation.usesBraceRig(model, player))) {
            // Stock neck piece on the head's pivot, tilted to the trainer's pitch instead of the head's.
            matrices.method_22903();
            // This is an exact float comparison, so only a pitch of exactly -90 shifts the piece
            // down by 5/32.
            if (QuadrupedalTrainer.pitch(player) == -90f) matrices.method_22904(0, -5f / 32f, 0);
            model.field_3398.method_22703(matrices);
            // Subtracting the head's own pitch cancels the one applied by the head transform just
            // above. At a trainer pitch of -90 the net rotation is -π/2 minus the head pitch,
            // whatever way the head is looking.
            matrices.method_22907(class_7833.field_40714.rotation(
                    QuadrupedalTrainer.pitch(player) * ((float) Math.PI / 180f) - model.field_3398.field_3654));
            neck.render(matrices, consumers, light);
            matrices.method_22909();
        }
        // true = fore (slot 1), false = hind (slot 2).
        for (boolean fore : new boolean[]{true, false}) {
            // A pair with an empty HANDS or FEET slot draws nothing.
            if (QuadrupedalTrainer.equipped(player, fore ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, true).method_7960()) continue;
            if (model instanceof GuardianPlayerModel) continue;
            if (model instanceof DrakeGolemPlayerModel giant) {
                // The pads follow the golem's own paw bones.
                for (String part : fore
                        ? new String[]{"left_front_paw", "right_front_paw"}
                        : new String[]{"left_hock", "right_hock"}) {
                    RiggedMesh.Bone bone = giant.mesh().bones.get(part);
                    // Paws missing from the golem's rig are skipped one by one.
                    if (bone == null) continue;
                    matrices.method_22903();
                    giant.transform(matrices, part);
                    TrainerMeshMolds.render(giant.moldSurface(part), matrices, consumers, light, n -> n, true);
                    matrices.method_22909();
                }
                // The golem never reaches the generic limb pads below.
                continue;
            }
            // Native digitigrade forms get their pads from TrainerFormLayer.
            if (QuadrupedalTrainer.nativeDigitigrade(player)) continue;
            boolean lowered = PlayerStance.quadrupedal(player);
            // Fore pads count as planted only in the lowered stance, and hind pads also when
            // standing. For example, a biped standing on the ground plants its hind pads but not
            // its fore pads.
            boolean planted = player.method_24828() && (lowered || !fore)
                    && !player.method_5681() && !player.method_6128()
                    && !player.method_5765() && !player.method_6113();
            boolean limbBlend = TrainerLimbModel.active(player, fore);
            // The left limb is drawn first, then the right: arms for fore, legs for hind.
            equipment.limb(matrices, consumers, light, fore ? model.field_27433 : model.field_3397, fore, true, limbBlend, planted, lowered);
            equipment.limb(matrices, consumers, light, fore ? model.field_3401 : model.field_3392, fore, false, limbBlend, planted, lowered);
        }
    }
}
