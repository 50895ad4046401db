/*
 * Scales sprint exhaustion and leaves other exhaustion unchanged. Quadrupedal stance and drake
 * feet gear each multiply it by 0.7, and the two stack, so an input of 1.0 becomes 0.49.
 */
package welsario.player;

import net.minecraft.class_1657;

import welsario.drake.DrakeEquipment;
import welsario.drake.DrakeShoes;

// Centralizes player-exertion rules shared by feature-specific callers.
public final class PlayerExertion {
	private PlayerExertion() {}

	public static float sprintExhaustion(class_1657 player, float exhaustion) {
		if (!player.method_5624()) {
			return exhaustion;
		}
		if (PlayerStance.quadrupedal(player)) {
			exhaustion *= 0.7f;
		}
		if (DrakeShoes.feet(player) || !DrakeEquipment.footClaws(player).method_7960()) {
			exhaustion *= 0.7f;
		}
		return exhaustion;
	}
}
