/*
 * Wires the mind features into Fabric events and must be called once at startup. It registers the
 * rule reload listener and mental energy, adds two name providers, and sends the encoded rules to
 * each player on join and after every successful data reload. Each server tick it advances
 * MentalProgression for all online players, and block, item, entity and attack callbacks are gated
 * through PlayerMind. A refused gate returns field_5814 or a method_22431 result, while an allowed
 * one passes with field_5811 so other handlers still run.
 */
package welsario.entities.player;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.entities.golem.Golem;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.drakes.DrakeOutpostOwnership;

/** Player side of the mind layer: mental rules, mental energy, name displays and rule sync. */
public final class PlayerAspects {
	public static final class_2960 RULES_PACKET = new class_2960("ssc-extras", "mental_requirements");

	private PlayerAspects() {
	}

	public static void register() {
		MentalRequirements.register();
		MentalEnergy.register();
		// The guardian name appears only for players with a core socket, and a blank name gives
		// null so nothing is shown.
		PlayerNames.register(new class_2960("ssc-extras", "guardian"), 300, player -> {
			if (!Golem.hasCoreSocket(player)) {
				return null;
			}
			String name = RuneboundGuardian.state(player).guardianName;
			return !name.isBlank() ? class_2561.method_43470(name) : null;
		});
		PlayerNames.register(new class_2960("ssc-extras", "mount"), 200, player -> {
			String name = ((DrakeOutpostOwnership.Display) player).welsaRio$mountName();
			return name.isBlank() ? null : class_2561.method_43470(name).method_27692(class_124.field_1056);
		});
		// Rules are synced before the mind and names are refreshed.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			sync(handler.field_14140);
			PlayerMind.refresh(handler.field_14140);
			PlayerNames.refresh(handler.field_14140);
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> server.method_3760().method_14571().forEach(MentalProgression::tick));
		// Knowledge gates: using a block and what the hand places or uses on it, using an item or an entity,
		// and hitting with the held tool.
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			class_1799 stack = player.method_5998(hand);
			return PlayerMind.allow(player, MentalContext.block(MentalContext.Action.INTERACT, world, hit.method_17777()))
					&& (stack.method_7960() || PlayerMind.allow(player, MentalContext.item(stack.method_7909() instanceof class_1747
							? MentalContext.Action.PLACE : MentalContext.Action.USE, stack))) ? class_1269.field_5811 : class_1269.field_5814;
		});
		UseItemCallback.EVENT.register((player, world, hand) -> PlayerMind.allow(player,
				MentalContext.item(MentalContext.Action.USE, player.method_5998(hand)))
				? class_1271.method_22430(class_1799.field_8037) : class_1271.method_22431(player.method_5998(hand)));
		UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
				PlayerMind.allow(player, MentalContext.entity(entity)) ? class_1269.field_5811 : class_1269.field_5814);
		// Both attack gates look only at the held tool and ignore what is being hit.
		AttackBlockCallback.EVENT.register((player, world, hand, pos, side) ->
				PlayerMind.allowHeldTool(player) ? class_1269.field_5811 : class_1269.field_5814);
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
				PlayerMind.allowHeldTool(player) ? class_1269.field_5811 : class_1269.field_5814);
		// Resend the rules to every online player after a successful data pack reload.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, manager, success) -> {
			if (success) {
				server.method_3760().method_14571().forEach(PlayerAspects::sync);
			}
		});
	}

	private static void sync(class_3222 player) {
		class_2540 buffer = PacketByteBufs.create();
		// The encoded rules are limited to 262144 characters by the argument passed to
		// method_10788.
		buffer.method_10788(MentalRequirements.encode(), 262144);
		ServerPlayNetworking.send(player, RULES_PACKET, buffer);
	}
}
