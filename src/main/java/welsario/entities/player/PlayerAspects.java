package welsario.entities.player;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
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
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			sync(handler.field_14140);
			PlayerMind.refresh(handler.field_14140);
			PlayerNames.refresh(handler.field_14140);
		});
		// Resend the rules to every online player after a successful data pack reload.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, manager, success) -> {
			if (success) {
				server.method_3760().method_14571().forEach(PlayerAspects::sync);
			}
		});
	}

	private static void sync(class_3222 player) {
		class_2540 buffer = PacketByteBufs.create();
		buffer.method_10788(MentalRequirements.encode(), 262144);
		ServerPlayNetworking.send(player, RULES_PACKET, buffer);
	}
}
