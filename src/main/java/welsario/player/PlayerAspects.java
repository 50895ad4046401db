/*
 * Wires the player-side services at startup: mental requirement rules, mental energy, and two
 * display-name providers, one for guardian names at 300 and one for mount names at 200. Each
 * joining client gets the encoded requirement rules, and after a successful data pack reload every
 * online player gets them again.
 */
package welsario.player;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.drake.DrakeOutpostOwnership;
import welsario.guardian.RuneboundGuardian;

/** Registers the player-side hooks and syncs mental requirements to clients. */
public final class PlayerAspects {
  /**
   * Channel on which the encoded rule JSON is sent.
   */
  public static final class_2960 RULES_PACKET = new class_2960("ssc-extras", "mental_requirements");

  private PlayerAspects() {}

  public static void register() {
    MentalRequirements.register();
    MentalEnergy.register();
    // Gives a name only at guardian stage 3 with a non-blank guardian name, and null otherwise.
    PlayerNames.register(new class_2960("ssc-extras", "guardian"), 300, player -> {
      if (RuneboundGuardian.stage(player) != 3) {
        return null;
      }
      var name = RuneboundGuardian.state(player).guardianName;
      return name.isBlank() ? null : class_2561.method_43470(name);
    });
    // A blank mount name yields null; otherwise the name is styled with field_1056.
    PlayerNames.register(new class_2960("ssc-extras", "mount"), 200, player -> {
      var name = ((DrakeOutpostOwnership.Display) player).welsaRio$mountName();
      return name.isBlank() ? null : class_2561.method_43470(name).method_27692(class_124.field_1056);
    });

    // For a joining player, rules are sent first, then the mind and name state are refreshed.
    ServerPlayConnectionEvents.JOIN.register((ServerPlayConnectionEvents.Join) (handler, sender, server) -> {
      sync(handler.field_14140);
      PlayerMind.refresh(handler.field_14140);
      PlayerNames.refresh(handler.field_14140);
    });
    ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, manager, success) -> {
      if (success) {
        server.method_3760().method_14571().forEach(PlayerAspects::sync);
      }
    });
  }

  private static void sync(class_3222 player) {
    var buffer = PacketByteBufs.create();
    // The JSON is written as a string with a maximum length of 262,144.
    buffer.method_10788(MentalRequirements.encode(), 262_144);
    ServerPlayNetworking.send(player, RULES_PACKET, buffer);
  }
}
