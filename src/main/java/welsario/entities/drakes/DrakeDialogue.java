/*
 * Sends styled chat lines to players about drakes: say builds a translated message under a fixed
 * key prefix, naming the player's outpost claim or else a merchant-form name; chat restyles ready
 * text; escaping reads the claim's escape flag.
 */
package welsario.entities.drakes;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.structures.drakes.DrakeStableLayout;

public final class DrakeDialogue {
	private DrakeDialogue() {
	}

	public static void say(class_1309 entity, String key) {
		// Returns early for non-player entities and when the world's field_9236 flag is set.
		if (!(entity instanceof class_1657 player) || entity.method_37908().field_9236) return;
		var claim = DrakeOutpostOwnership.claim(player);
		String name = claim == null ? MountMerchantForms.name(player) : claim.name;
		String translation = "message.ssc-extras.drake.pillager." + key;
		var text = key.equals("stable_rules")
				? class_2561.method_43469(translation, name, Integer.valueOf(claim == null ? 64 : DrakeStableLayout.roamRange(claim.stable)))
				: class_2561.method_43469(translation, name);
		player.method_7353(text.method_27692(net.minecraft.class_124.field_1080), false);
	}

	public static void chat(class_3222 player, class_2561 text) {
		player.method_7353(text.method_27661().method_27692(net.minecraft.class_124.field_1080), false);
	}

	/**
	 * False whenever the player holds no claim.
	 */
	public static boolean escaping(class_1657 player) {
		var claim = DrakeOutpostOwnership.claim(player);
		return claim != null && claim.tryingToEscape;
	}
}
