package welsario.entities.player.bodymorph;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

/**
 * Generic body-part morph. A shape binds a stable id to its supported targets.
 *
 * @param recovery recovery speed of the morph
 * @param retainOnDeath whether the morph survives the player's death
 * @param growth growth speed of the morph
 */
public record MorphShape(class_2960 id, Set<class_2960> parts,
                         Predicate<class_1657> supported,
                         MorphRate recovery, Predicate<class_1657> retainOnDeath,
                         MorphRate growth, MorphProgression progression,
                         Predicate<class_1657> prerequisite) {
    /**
     * The shorter constructors chain down. With no prerequisite it always passes, with no
     * progression it uses DEFAULT, and with no growth it uses NONE.
     */
    public MorphShape(class_2960 id, Set<class_2960> parts,
                      Predicate<class_1657> supported, MorphRate recovery, Predicate<class_1657> retainOnDeath,
                      MorphRate growth, MorphProgression progression) {
        this(id, parts, supported, recovery, retainOnDeath, growth, progression, player -> true);
    }

    public MorphShape(class_2960 id, Set<class_2960> parts,
                      Predicate<class_1657> supported, MorphRate recovery, Predicate<class_1657> retainOnDeath,
                      MorphRate growth) {
        this(id, parts, supported, recovery, retainOnDeath, growth, MorphProgression.DEFAULT);
    }

    public MorphShape(class_2960 id, Set<class_2960> parts,
                      Predicate<class_1657> supported, MorphRate recovery, Predicate<class_1657> retainOnDeath) {
        this(id, parts, supported, recovery, retainOnDeath, MorphRate.NONE);
    }

    public MorphShape {
        // Stored as an immutable copy, so later changes to the caller's set do not reach the
        // shape.
        parts = Set.copyOf(parts);
    }

    public boolean supports(class_1657 player, class_2960 part) {
        // The part must be listed and the predicate must pass. The predicate is not run for
        // unlisted parts.
        return parts.contains(part) && supported.test(player);
    }
}
