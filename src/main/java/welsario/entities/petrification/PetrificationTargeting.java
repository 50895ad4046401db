/*
 * Decides whether an attacker may target an entity: targets that aren't stone are always allowed,
 * and stone ones only when the attacker is already engaged with that exact target.
 */
package welsario.entities.petrification;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_4140;
import net.minecraft.class_5354;

public final class PetrificationTargeting {
    private PetrificationTargeting() {}

    public static boolean allows(class_1309 attacker, class_1309 target) {
        if (!Petrification.stone(target)) return true;
        // With no attacker, a stone target is never allowed.
        if (attacker == null) return false;
        // Engagement is checked through method_6065, a mob's method_5968, the two brain memories,
        // or an angered attacker's method_29508 UUID.
        return attacker.method_6065() == target
                || attacker instanceof class_1308 mob && mob.method_5968() == target
                || attacker.method_18868().method_29519(class_4140.field_22355, target)
                || attacker instanceof class_5354 anger && target.method_5667().equals(anger.method_29508())
                || attacker.method_18868().method_29519(class_4140.field_22333, target.method_5667());
    }
}
