/*
 * Sets the progress milestones that trigger messages, each with a threshold in progress units and
 * its own bit, plus an effect that gets a part's progress before and after an advance. The compact
 * constructor copies the list and checks every milestone.
 */
package welsario.entities.player.bodymorph;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

public record MorphProgression(List<Milestone> milestones, Effect effect) {
    public record Milestone(int threshold, int bit, String messageKey, boolean shapeArgument) {
        public int mask() { return 1 << bit; }
        /**
         * Fires only on the step that reaches the threshold: 11000 to 12500 crosses 12000, but
         * 12500 to 13000 does not.
         */
        public boolean crossed(int before, int after) { return before < threshold && after >= threshold; }
        /** Maps a percentage to the 24,000-unit progression. */
        public static Milestone atPercent(int percent, int bit, String messageKey, boolean shapeArgument) {
            if (percent < 1 || percent > 100) throw new IllegalArgumentException("Invalid morph percentage: " + percent);
            // Multiplies before dividing, so with MAX_PROGRESS at 24000, 5% gives 1200 and 50%
            // gives 12000.
            return new Milestone(BodyMorphState.MAX_PROGRESS * percent / 100, bit, messageKey, shapeArgument);
        }
    }

    @FunctionalInterface
    public interface Effect {
        void advance(class_3222 player, class_2960 part, int before, int after);
    }

    public static final MorphProgression DEFAULT = new MorphProgression(List.of(
            Milestone.atPercent(5, 0, "message.ssc-extras.body_morph.first", true),
            Milestone.atPercent(50, 1, "message.ssc-extras.body_morph.half", true),
            Milestone.atPercent(100, 2, "message.ssc-extras.body_morph.complete", true)), (player, part, before, after) -> {
    });

    public MorphProgression {
        milestones = List.copyOf(milestones);
        int used = 0;
        for (Milestone milestone : milestones) {
            // Bits stay within 0 to 30 so 1 << bit is a positive int, and no two milestones share
            // a bit, so one int can record every milestone.
            if (milestone.threshold <= 0 || milestone.threshold > BodyMorphState.MAX_PROGRESS || milestone.bit < 0 || milestone.bit > 30
                    || (used & milestone.mask()) != 0) throw new IllegalArgumentException("Invalid morph milestone");
            used |= milestone.mask();
        }
        Objects.requireNonNull(effect);
    }
}
