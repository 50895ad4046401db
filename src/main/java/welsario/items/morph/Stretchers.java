/*
 * Registers three body-morph shapes (snout on the face, tail and neck) and three stretcher items
 * that act as their molds, and decides when those shapes may grow. Each shape may only develop
 * while the curse form is the original form or a molded drake, and it recovers at a shared rate.
 * Each shape also carries a progression that sends milestone messages and drains mind points as
 * growth rises. The neck additionally waits for a mature muzzle or a worn snout stretcher, and a
 * grown visible tail pushes pants out. Training speed is linked to quadrupedal training whenever
 * its state or trainer pieces are active.
 */
package welsario.items.morph;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.player.PlayerMind;
import welsario.entities.player.SscForms;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.entities.player.bodymorph.MorphArmor;
import welsario.entities.player.bodymorph.MorphProgression;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.bodymorph.MorphShape;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.entities.player.training.TrainerState;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.trainer.QuadrupedalTrainer;

/** The three stretchers and the dragon-curse muzzle, tail and neck they develop. */
public final class Stretchers {

    /**
     * Shape ids serve both as the keys given to registerShape and as the lookups into
     * BodyMorphState progress.
     */
    public static final class_2960 SNOUT_SHAPE = BodyParts.id("draconic_snout");
    public static final class_2960 TAIL_SHAPE = BodyParts.id("draconic_tail");
    public static final class_2960 NECK_SHAPE = BodyParts.id("draconic_neck");

    /**
     * Item instances are built when the class loads but only enter the game registries inside
     * register.
     */
    public static final SnoutStretcherItem SNOUT = new SnoutStretcherItem();
    public static final SpineStretcherItem SPINE = new SpineStretcherItem();
    public static final NeckStretcherItem NECK = new NeckStretcherItem();

    private Stretchers() {}

    /** Whether quadrupedal training is active or quadrupedal trainer pieces are equipped. */
    private static boolean trainingPaws(class_1657 player) {
        // True when the quadrupedal training level is above zero, or when either the HANDS or the
        // FEET bit is set in the trainer equipment mask.
        return TrainerState.get(player).quad() > 0 || (QuadrupedalTrainer.equipment(player) & (QuadrupedalTrainer.HANDS | QuadrupedalTrainer.FEET)) != 0;
    }

    public static MorphRate trainingRate(class_1657 player) {
        // Paw training borrows the quadrupedal mold's rate; otherwise the same 20/20 rate used for
        // recovery applies.
        return trainingPaws(player) ? QuadrupedalTrainer.MOLD.rate(player, 0) : new MorphRate(20, 20);
    }

    public static int clockTicks(class_1657 player) {
        int spine = MorphTraining.clockTicks(player);
        if (!trainingPaws(player)) return spine;
        MorphRate spineRate = trainingRate(player);
        MorphRate moldRate = QuadrupedalTrainer.trainingRate(player);
        // Rescales the spine clock by the ratio of the two rates, multiplying before dividing so
        // integer truncation happens once. Example: spine 100, mold rate units 2 interval 20,
        // spine rate units 1 interval 20 gives 100*2*20/(20*1) = 200.
        return spine * moldRate.units() * spineRate.interval()
                / (moldRate.interval() * spineRate.units());
    }

    /** The curse form must be the original form or a molded drake. */
    public static boolean originalBody(class_1657 player) {
        IForm form = FormUtils.getPlayerForm(player);
        return SscForms.isOriginal(form) || MoldedDrake.active(player);
    }

    /** Whether the muzzle has reached maximum growth. */
    public static boolean matureMuzzle(class_1657 player) {
        // Exact equality, so any progress below MAX_PROGRESS counts as immature.
        return BodyMorphState.get(player).progress(BodyParts.FACE, SNOUT_SHAPE) == BodyMorphState.MAX_PROGRESS;
    }

    /** The neck's prerequisite: maximum muzzle growth, or a snout stretcher resting on the muzzle. */
    public static boolean neckPrerequisite(class_1657 player) {
        // A non-empty result from equipped means a snout stretcher is being worn, which satisfies
        // the neck even before the muzzle matures.
        return matureMuzzle(player) || !SNOUT.equipped(player).isEmpty();
    }

    /** A visible tail grown past its first stage rejects pants. */
    private static String pantsRestriction(class_1657 player) {
        // Returns a translation key as the rejection reason, or null for no restriction; the tail
        // must be both visible and at progress 1200 or more.
        return BodyMorphs.visible(player, BodyParts.TAIL, TAIL_SHAPE)
                && BodyMorphState.get(player).progress(BodyParts.TAIL, TAIL_SHAPE) >= 1200
                ? "message.ssc-extras.body_morph.tail.pants" : null;
    }

    public static boolean rejectsPants(class_1657 player, class_1799 stack) {
        return MorphArmor.rejects(stack, pantsRestriction(player));
    }

    /**
     * Recomputes the restriction on each call, so pants are returned only while the tail condition
     * currently holds.
     */
    public static void refreshPants(class_3222 player) {
        MorphArmor.returnRejected(player, class_1304.field_6172, pantsRestriction(player));
    }

    public static void register() {
        // One recovery rate object is shared by all three shapes.
        MorphRate recovery = new MorphRate(20, 20);

        // Full-loss values are in hundredths of a mind point: 10000 drains 100 points over full
        // muzzle growth, 2500 drains 25 for the tail, and 0 makes neck growth cost nothing.
        BodyMorphs.registerShape(new MorphShape(SNOUT_SHAPE, Set.of(BodyParts.FACE), Stretchers::originalBody, recovery,
                player -> false, MorphRate.NONE, progression("muzzle", 10000)));
        BodyMorphs.registerShape(new MorphShape(TAIL_SHAPE, Set.of(BodyParts.TAIL), Stretchers::originalBody, recovery,
                player -> false, MorphRate.NONE, progression("tail", 2500)));
        // The neck alone takes the extra prerequisite, so it cannot grow until neckPrerequisite
        // holds.
        BodyMorphs.registerShape(new MorphShape(NECK_SHAPE, Set.of(BodyParts.NECK), Stretchers::originalBody, recovery,
                player -> false, MorphRate.NONE, progression("neck", 0), Stretchers::neckPrerequisite));

        // Each stretcher is added to the item registry under its own id.
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("snout_stretcher"), SNOUT);
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("spine_stretcher"), SPINE);
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("draconic_neck_stretcher"), NECK);

        AccessoryEquipment.register(SNOUT);
        AccessoryEquipment.register(SPINE);
        AccessoryEquipment.register(NECK);

        // The neck stretcher is also recognised by the quadrupedal trainer as neck support.
        QuadrupedalTrainer.registerNeckSupport(NECK);

        BodyMorphs.registerMold(SNOUT);
        BodyMorphs.registerMold(SPINE);
        BodyMorphs.registerMold(NECK);
    }

    /** Milestone messages at 5, 25, 50, 75 and 100 percent; mind points are lost in step with growth. */
    private static MorphProgression progression(String name, int fullLossHundredths) {
        // Milestone keys are this prefix plus the percent, e.g.
        // message.ssc-extras.body_morph.tail.25.
        String key = "message.ssc-extras.body_morph." + name + ".";
        return new MorphProgression(List.of(
                MorphProgression.Milestone.atPercent(5, 0, key + "5", false),
                MorphProgression.Milestone.atPercent(25, 3, key + "25", false),
                MorphProgression.Milestone.atPercent(50, 1, key + "50", false),
                MorphProgression.Milestone.atPercent(75, 4, key + "75", false),
                MorphProgression.Milestone.atPercent(100, 2, key + "100", false)),
                (player, part, before, after) -> {
                    // Each floored cumulative total is subtracted from the previous one, so
                    // rounding never accumulates: growth from 0 to MAX_PROGRESS in any number of
                    // steps drains exactly fullLossHundredths in total.
                    int loss = after * fullLossHundredths / BodyMorphState.MAX_PROGRESS - before * fullLossHundredths / BodyMorphState.MAX_PROGRESS;
                    // Shrinking gives a negative or zero loss and is ignored; dividing by 100
                    // turns hundredths into points.
                    if (loss > 0) PlayerMind.losePoints(player, loss / 100.0);
                });
    }
}
