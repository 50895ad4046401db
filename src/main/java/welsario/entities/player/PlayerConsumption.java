/*
 * Provides the pieces for one player feeding another. registerSneakUse sends a sneaking use of a
 * chosen item on a player to a Serving callback, and valid checks that both players are eligible
 * and close enough. eaten fires the eating trigger, stat and event, exchange uses up one held item
 * and hands out a replacement, and chew plays the particles and sounds of eating over time.
 */
package welsario.entities.player;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_5712;
import net.minecraft.class_5819;

import welsario.entities.drakes.DrakeView;

/** Feeding another player by using an item on them while sneaking. */
public final class PlayerConsumption {
	private PlayerConsumption() {
	}

	@FunctionalInterface
	public interface Serving {
		boolean apply(class_3222 giver, class_3222 eater, class_1268 hand);
	}

	public static void registerSneakUse(class_1792 item, Serving serving) {
		// Without sneaking, a player target and a held item matching the given one, this passes
		// with field_5811. With world.field_9236 set it returns field_5812 without calling
		// serving. Otherwise it succeeds only when both players are class_3222 and serving returns
		// true, and fails with field_5814 in every other case.
		UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
				!player.method_5715() || !(entity instanceof class_1657 eater)
				|| !player.method_5998(hand).method_31574(item) ? class_1269.field_5811
				: world.field_9236 ? class_1269.field_5812 : player instanceof class_3222 giver
				&& eater instanceof class_3222 target && serving.apply(giver, target, hand)
				? class_1269.field_5812 : class_1269.field_5814);
	}

	public static boolean valid(class_3222 giver, class_3222 eater, class_1268 hand, class_1792 item) {
		// Both players must be alive, not spectating and in the same world, with method_5858
		// between them at most 36.0.
		return giver.method_5998(hand).method_31574(item) && !giver.method_7325() && !eater.method_7325()
				&& giver.method_5805() && eater.method_5805() && giver.method_37908() == eater.method_37908()
				&& giver.method_5858(eater) <= 36.0;
	}

	public static void eaten(class_1309 giver, class_3222 eater, class_1799 stack) {
		class_174.field_1198.method_8821(eater, stack);
		eater.method_7259(class_3468.field_15372.method_14956(stack.method_7909()));
		eater.method_32876(class_5712.field_28735);
		// Particles are emitted only when someone else fed the eater: 16 particles showing a
		// one-item copy of the stack, lowered 0.15 below a point 0.25 along method_5828 from
		// method_33571.
		if (giver != eater) {
			class_243 mouth = eater.method_33571().method_1019(eater.method_5828(1.0F).method_1021(0.25));
			eater.method_51469().method_14199(new class_2392(class_2398.field_11218, stack.method_46651(1)),
					mouth.field_1352, mouth.field_1351 - 0.15, mouth.field_1350, 16, 0.12, 0.08, 0.12, 0.01);
		}
	}

	/** Uses up one held item and hands out the replacement, optionally leaving creative stacks untouched. */
	public static void exchange(class_3222 eater, class_1268 hand, class_1799 replacement,
			boolean preserveCreative) {
		class_1799 held = eater.method_5998(hand);
		// A creative eater with preserveCreative keeps the held stack and gets no replacement. For
		// example, a stack of 3 drops to 2 and the replacement goes into the inventory, while a
		// stack of 1 is replaced in the hand.
		if (!eater.method_7337() || !preserveCreative) {
			held.method_7934(1);
			if (held.method_7960()) {
				eater.method_6122(hand, replacement);
			} else if (!replacement.method_7960()) {
				eater.method_31548().method_7398(replacement);
			}
		}
		// This runs in every branch, including the creative one, so the inventory and the open
		// container are updated either way.
		eater.method_31548().method_5431();
		eater.field_7512.method_7623();
	}

	/** Eating particles and sounds every fourth tick once at least eight ticks have passed. */
	public static void chew(class_1657 player, class_1799 stack, int duration) {
		// Fires at durations 8, 12, 16 and so on, but not at 4 or 10.
		if (duration >= 8 && duration % 4 == 0) {
			boolean drink = stack.method_7976() == class_1839.field_8946;
			class_243 mouth = DrakeView.atHead(player, 1.0F, player.method_33571());
			if (!drink) {
				((class_3218) player.method_37908()).method_14199(
						new class_2392(class_2398.field_11218, stack), mouth.field_1352, mouth.field_1351 - 0.15,
						mouth.field_1350, 5, 0.12, 0.08, 0.12, 0.01);
			}
			class_5819 random = player.method_6051();
			player.method_37908().method_8396(null, player.method_24515(),
					drink ? class_3417.field_20613 : class_3417.field_20614, class_3419.field_15248,
					0.5F + 0.5F * random.method_43048(2), 1.0F + (random.method_43057() - random.method_43057()) * 0.2F);
		}
	}
}
