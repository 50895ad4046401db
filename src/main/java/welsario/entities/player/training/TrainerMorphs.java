/*
 * Registers the four-limb shape, its mold and a derived anatomy with the body-morph system, then
 * offers helpers that read and write limb progress and decide whether boots may be worn. The
 * helpers all query progress stored under SHAPE, so they depend on register having run. Reads go
 * through BodyMorphState progress for each limb. Writes go through the trainer mold with both
 * location flags set, followed by PawPads.retainCompleted.
 */
package welsario.entities.player.training;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyPart;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.bodymorph.MorphArmor;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.bodymorph.MorphShape;
import welsario.entities.player.bodymorph.PawPads;
import welsario.items.morph.AbstractMoldItem;
import welsario.items.trainer.QuadrupedalTrainer;

/** Registers the quadrupedal trainer's body-morph shape, mold and anatomy, and handles its boot restrictions. */
public final class TrainerMorphs {
    /** Shape id shared by the arm and leg limbs. */
    public static final class_2960 SHAPE = BodyParts.id("quadrupedal_limbs");

    /** Mold locations for the hands, the feet and the neck. */
    public static final AbstractMoldItem.Location HANDS = new AbstractMoldItem.Location("hand", "glove", "hands", "hands");
    public static final AbstractMoldItem.Location FEET = new AbstractMoldItem.Location("feet", "shoes", "feet", "feet");
    public static final AbstractMoldItem.Location NECK = new AbstractMoldItem.Location("chest", "necklace", "necklace", "necklace");

    private TrainerMorphs() {}

    public static void register() {
        // The shape covers both arms and both legs. The first predicate admits players who are not
        // natively digitigrade and whose fit is neither FRAME nor EXOTIC. The last predicate reads
        // the RESPAWN_RESET_QUAD game rule from the player's world.
        BodyMorphs.registerShape(new MorphShape(SHAPE,
                Set.of(BodyParts.LEFT_ARM, BodyParts.RIGHT_ARM, BodyParts.LEFT_LEG, BodyParts.RIGHT_LEG),
                player -> !QuadrupedalTrainer.nativeDigitigrade(player) && QuadrupedalTrainer.fit(player) != QuadrupedalTrainer.Fit.FRAME
                        && QuadrupedalTrainer.fit(player) != QuadrupedalTrainer.Fit.EXOTIC, MorphRate.NONE,
                player -> player.method_37908().method_8450()
                        .method_8355(WelsaRioGameRules.RESPAWN_RESET_QUAD)));
        BodyMorphs.registerMold(QuadrupedalTrainer.MOLD);
        // For each limb currently showing SHAPE, builds the hidden paw, pad and three digit parts;
        // the LinkedHashMap keeps insertion order, so parts come out limb by limb.
        BodyAnatomy.register(BodyParts.id("trained_limbs"), player -> {
            LinkedHashMap<class_2960, BodyAnatomy.NativePart> hidden = new LinkedHashMap<>();
            for (int i = 0; i < 4; i++) {
                // Indexes 0 and 1 pick the arms and 2 and 3 the legs, and the same index selects
                // the matching entry of PAWS, so both lists must share that order.
                class_2960 limb = i < 2 ? BodyParts.ARMS.get(i) : BodyParts.LEGS.get(i - 2);
                if (!BodyMorphs.visible(player, limb, SHAPE)) continue;
                class_2960 paw = BodyParts.PAWS.get(i);
                int units = BodyMorphState.get(player).progress(limb, SHAPE);
                // Size is progress as a fraction of MAX_PROGRESS, so half the maximum gives 0.5.
                float size = units / (float) BodyMorphState.MAX_PROGRESS;
                hidden.put(paw, new BodyAnatomy.NativePart(SHAPE, size, 1.0f, new BodyPart.Attachment("ssc_trainer_paw")));
                class_2960 pads = BodyParts.pads(paw);
                // Pads share the limb's size, but their growth comes from PawPads.moldGrowth
                // scaled by MAX_PROGRESS, so pad growth is tracked apart from limb size.
                hidden.put(pads, new BodyAnatomy.NativePart(SHAPE, size,
                        PawPads.moldGrowth(player, pads, units) / (float) BodyMorphState.MAX_PROGRESS, new BodyPart.Attachment("ssc_trainer_pad")));
                for (int digit = 0; digit < 3; digit++) {
                    hidden.put(BodyParts.digit(paw, digit), new BodyAnatomy.NativePart(SHAPE, size, 1.0f,
                            new BodyPart.Attachment("ssc_trainer_toe" + digit)));
                }
            }
            return hidden;
        });
    }

    /** Average limb progress of the arm or leg pair, in item units. */
    public static int units(class_1657 player, boolean arms) {
        List<class_2960> limbs = arms ? BodyParts.ARMS : BodyParts.LEGS;
        // Integer division truncates, so progress of 5 and 6 gives 5.
        return (BodyMorphState.get(player).progress(limbs.get(0), SHAPE)
                + BodyMorphState.get(player).progress(limbs.get(1), SHAPE)) / 2;
    }

    /** Progress of the pair in whole seconds, rounded up; only full progress reaches 1200. */
    public static int tracked(class_1657 player, boolean arms) {
        int value = TrainerMorphs.units(player, arms);
        // Only exact MAX_PROGRESS maps to 1200; anything else is value / 20 rounded up and capped
        // at 1199, so 21 gives (21 + 19) / 20 = 2 and 20 gives 1.
        return value == BodyMorphState.MAX_PROGRESS ? 1200
                : Math.min(1199, (value + 19) / 20);
    }

    /** Sets hand and foot progress through the trainer mold. */
    public static void set(class_1657 player, int handsUnits, int feetUnits) {
        // Both calls pass true as the last argument, unlike TrainerState.morph, which takes that
        // flag from equipment bits.
        QuadrupedalTrainer.MOLD.morph(player, HANDS, handsUnits, true);
        QuadrupedalTrainer.MOLD.morph(player, FEET, feetUnits, true);
        PawPads.retainCompleted(player);
    }

    /** Whether the current shape or mold forbids wearing these boots. */
    public static boolean rejectsBoots(class_1657 player, class_1799 stack) {
        return MorphArmor.rejects(stack, bootRestriction(player));
    }

    private static String bootRestriction(class_1657 player) {
        // Checks run in priority order: equipment bit 2, then foot claws, then any leg showing
        // SHAPE with progress above 12000. The first match picks the message key, and null means
        // none applied.
        if ((QuadrupedalTrainer.equipment(player) & 2) != 0) {
            return "message.ssc-extras.trainer.mold_boots";
        }
        return Claws.hasFootAdditions(player) ? "message.ssc-extras.clawthorn.boots"
                : BodyParts.LEGS.stream().anyMatch(limb -> BodyMorphs.visible(player, limb, SHAPE)
                && BodyMorphState.get(player).progress(limb, SHAPE) > 12_000)
                ? "message.ssc-extras.trainer.boots" : null;
    }

    /** Returns worn boots that the current shape or mold restriction now rejects. */
    public static void refreshBoots(class_3222 player) {
        // Unlike rejectsBoots, which checks a given stack, this acts on whatever the player
        // already wears in the feet slot.
        MorphArmor.returnRejected(player, class_1304.field_6166, bootRestriction(player));
    }
}
