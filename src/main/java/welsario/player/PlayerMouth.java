package welsario.player;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1835;
import net.minecraft.class_1839;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

import welsario.drake.DrakeFeralization;
import welsario.drake.DrakeShoes;
import welsario.drake.EarthenDrake;
import welsario.trainer.QuadrupedalTrainer;

// Decides when a player acts with the mouth and which items that rules out.
public final class PlayerMouth {
	// Extra items counted as ranged weapons; the tag is data-driven.
	public static final class_6862<class_1792> RANGED_WEAPONS = class_6862.method_40092(class_7924.field_41197,
			new class_2960("ssc-extras", "mouth_ranged_weapons"));

	private PlayerMouth() {}

	// The mouth is in use either without the trainer or through the quadrupedal trainer.
	public static boolean active(class_1657 player) {
		// Spectators never act with the mouth by either path.
		return withoutTrainer(player)
				|| !player.method_7325() && QuadrupedalTrainer.mouth(player);
	}

	// Mouth use that does not depend on the quadrupedal trainer: feral body form, drake
	// feralization, or drake shoes worn on the hands.
	public static boolean withoutTrainer(class_1657 player) {
		// Temporary drake feralization counts only while the earthen stage is 0 or higher.
		return !player.method_7325() && (
				FormAbilityManager.getForm(player).getBodyType() == PlayerFormBodyType.FERAL
						|| DrakeFeralization.permanent(player)
						|| DrakeFeralization.temporary(player) && EarthenDrake.stage(player) >= 0
						|| DrakeShoes.hands(player));
	}

	// Ranged weapon items, tridents, tagged items, and items used like a bow, spear or crossbow.
	public static boolean ranged(class_1799 stack) {
		class_1792 item = stack.method_7909();
		return item instanceof class_1811
				|| item instanceof class_1835
				|| stack.method_31573(RANGED_WEAPONS)
				|| stack.method_7976() == class_1839.field_8953
				|| stack.method_7976() == class_1839.field_8947
				|| stack.method_7976() == class_1839.field_8951;
	}

	/**
	 * Empty hands are never blocked. A ranged item is blocked only while the mouth is in use.
	 */
	public static boolean preventsUse(class_1657 player, class_1799 stack) {
		return !stack.method_7960() && active(player) && ranged(stack);
	}
}
