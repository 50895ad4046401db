package welsario.entities.player;

import net.minecraft.class_1657;

import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.DrakeShoes;

/** Scales exertion by acquired anatomy and equipment. */
public final class PlayerExertion {
    private PlayerExertion() {}

    /**
     * While sprinting, quadruped anatomy and Drake feet (boots or foot claws) each scale
     * exhaustion by 0.7, cumulatively.
     */
    public static float sprintExhaustion(class_1657 player, float exhaustion) {
        if (!player.method_5624()) {
            return exhaustion;
        }
        if (PlayerStance.quadrupedal(player)) {
            exhaustion *= 0.70F;
        }
        // With both factors applied, 1.0 exhaustion becomes 0.49.
        if (DrakeShoes.feet(player) || !DrakeEquipment.footClaws(player).method_7960()) {
            exhaustion *= 0.70F;
        }
        return exhaustion;
    }
}
