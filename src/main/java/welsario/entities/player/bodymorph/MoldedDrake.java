/*
 * finish moves a player between forms of this group, and register runs it on every body-morph
 * change, on join and on respawn. It reads minimumProgress, the lowest of the four limb trainer
 * morphs and the snout, neck and tail morphs, and maps full progress to FORM, partial progress to
 * MORPH, and zero to the original shifter form when a drake form was active. applySelection works
 * the other way, writing morph state to match a form picked directly.
 */
package welsario.entities.player.bodymorph;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.NormalGroup;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;

import welsario.entities.player.SscForms;
import welsario.entities.player.SscTransforms;
import welsario.entities.player.training.TrainerMorphs;
import welsario.items.morph.Stretchers;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Molded Drake form group: a partial morph stage and the complete form,
 * chosen from the lowest progress among the tracked body morphs.
 */
public final class MoldedDrake {
    private MoldedDrake() {
    }

    public static final IForm MORPH = RegPlayerForms.registerPlayerForm(new MoldedDrakeForm(false));
    public static final IForm FORM = RegPlayerForms.registerPlayerForm(new MoldedDrakeForm(true));
    public static final IFormGroup GROUP = RegPlayerForms.registerPlayerFormGroup(
            new NormalGroup(BodyParts.id("molded_drake")).registerForm(2, 1, MORPH).registerForm(4, 1, FORM));
    private static final List<class_2960> LIMBS =
            List.of(BodyParts.LEFT_ARM, BodyParts.RIGHT_ARM, BodyParts.LEFT_LEG, BodyParts.RIGHT_LEG);

    public static boolean complete(class_1657 player) { return player != null && FORM.isPlayerForm(player); }
    public static boolean active(class_1657 player) {
        return player != null && (MORPH.isPlayerForm(player) || complete(player));
    }

    /** True when every tracked limb, face, neck and tail morph is at full progress. */
    public static boolean anatomyComplete(class_1657 player) { return minimumProgress(player) == BodyMorphState.MAX_PROGRESS; }

    public static int minimumProgress(class_1657 player) {
        if (player == null) return 0;
        BodyMorphState state = BodyMorphState.get(player);
        if (state == null) return 0;
        // Starting at the maximum lets any single morph cap the result: everything full except a
        // tail at 12000 gives 12000, which finish turns into MORPH.
        int minimum = BodyMorphState.MAX_PROGRESS;
        for (class_2960 limb : LIMBS) minimum = Math.min(minimum, state.progress(limb, TrainerMorphs.SHAPE));
        minimum = Math.min(minimum, state.progress(BodyParts.FACE, Stretchers.SNOUT_SHAPE));
        minimum = Math.min(minimum, state.progress(BodyParts.NECK, Stretchers.NECK_SHAPE));
        return Math.min(minimum, state.progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
    }

    public static void register() {
        BodyMorphs.onChange(MoldedDrake::finish);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> finish(handler.field_14140));
        ServerPlayerEvents.AFTER_RESPAWN.register((old, player, alive) -> finish(player));
    }

    /**
     * Selecting the complete form sets every tracked morph to full progress;
     * selecting an original form cures them.
     */
    public static void applySelection(class_1657 player, IForm form) {
        if (!(player instanceof class_3222 server)) return;
        // Only FORM and original forms change state; picking MORPH or any other form leaves morph
        // progress as it is.
        if (form == FORM) {
            BodyMorphs.set(player, Map.of(BodyParts.FACE, Stretchers.SNOUT_SHAPE,
                    BodyParts.NECK, Stretchers.NECK_SHAPE, BodyParts.TAIL, Stretchers.TAIL_SHAPE),
                    BodyMorphState.MAX_PROGRESS);
            QuadrupedalTrainer.setProgress(server, 3, 24000, true);
        } else if (SscForms.isOriginal(form)) {
            BodyMorphs.cure(server);
            QuadrupedalTrainer.cure(server);
        }
    }

    public static void finish(class_1657 player) {
        if (!(player instanceof class_3222 server) || server.field_13987 == null) return;
        IForm form = FormUtils.getPlayerForm(player);
        // A player in some other non-original form is left alone, so finish never pulls them into
        // this group.
        if (!SscForms.isOriginal(form) && !active(player)) return;
        int minimum = minimumProgress(player);
        IForm next = minimum == BodyMorphState.MAX_PROGRESS ? FORM
                : minimum > 0 ? MORPH
                : active(player) ? RegPlayerForms.ORIGINAL_SHIFTER : form;
        if (next == form) return;
        if (next == FORM) {
            EffectManager.clearTransformativeEffect(player);
            InstinctUtils.clearInstinct(player);
            if (SscTransforms.transforming(player)) SscTransforms.cancel(server);
        }
        SscForms.selectAnatomy(player, next);
    }
}
