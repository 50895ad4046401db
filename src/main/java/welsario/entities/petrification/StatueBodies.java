/*
 * Sorts entities into statue-body categories by crate packing, petrification and golem statue
 * status; PetrificationState uses locked and falls to freeze a body and decide how it is held.
 */
package welsario.entities.petrification;

import net.minecraft.class_1309;

import welsario.entities.golem.Golem;
import welsario.items.statue.StatueCrates;

public final class StatueBodies {
    private StatueBodies() {}

    public static boolean golem(class_1309 entity) {
        var golem = Golem.of(entity); return golem != null && golem.statue();
    }

    public static boolean locked(class_1309 entity) {
        // Packed or frozen entities lock even when method_5805 is false; golem statues lock only
        // while method_5805 holds and method_7325 does not.
        return StatueCrates.packed(entity) || Petrification.frozen(entity) || entity.method_5805() && !entity.method_7325() && golem(entity);
    }

    public static boolean falls(class_1309 entity) {
        // Packed bodies never fall; locked keeps them fixed instead.
        return !StatueCrates.packed(entity) && (Petrification.stone(entity) || entity.method_5805() && !entity.method_7325() && golem(entity));
    }

    public static boolean packable(class_1309 entity) {
        // Only a stone body or golem statue that passes method_5805, fails method_7325,
        // method_5765 and method_5782, and is not already packed can be packed.
        return entity.method_5805() && !entity.method_7325() && !StatueCrates.packed(entity) && !entity.method_5765() && !entity.method_5782() && (Petrification.stone(entity) || golem(entity));
    }
}
