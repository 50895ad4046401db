/*
 * Static helpers for players who sleep on guardian pedestals. pedestal checks the sleep conditions
 * and then places the player on the pedestal, setting the GuardianState flags. tick clears those
 * flags once the player is no longer sleeping and keeps statue sleepers pinned to an intact
 * pedestal. skipTarget moves the night-skip target while a daytime sleeper is present, and skipped
 * passes the skipped amount to each player's state.
 */
package welsario.guardian;

import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_4050;

public final class GuardianSleep {
  private GuardianSleep() {
  }

  public static boolean daytime(class_1657 player) {
    return RuneboundGuardian.stage(player) >= 1 && RuneboundGuardian.state(player).daySleep
        && player.method_6113();
  }

  public static boolean statue(class_1657 player) {
    return RuneboundGuardian.stage(player) >= 1 && RuneboundGuardian.state(player).pedestalSleeping
        && player.method_6113();
  }

  public static boolean canSleepNow(class_1657 player) {
    // Below stage 2 a player may sleep at any time. From stage 2 on, sleeping needs method_8530 to
    // be true.
    return RuneboundGuardian.stage(player) < 2 || player.method_37908().method_8530();
  }

  /**
   * The checks run in order and the first failure wins. The daytime refusal shows its own message
   * and returns without a failure reason. The hostile scan covers an 8, 5, 8 expansion around the
   * corner and is skipped when method_7337 is true.
   */
  public static boolean pedestal(class_3222 player, class_2338 corner) {
    class_3218 world = player.method_51469();
    class_1657.class_1658 failure = null;
    if (RuneboundGuardian.stage(player) < 1 || player.method_6113() || !player.method_5805()
        || player.method_7325()) {
      return false;
    }
    if (!world.method_8597().comp_645()) {
      failure = class_1657.class_1658.field_7528;
    } else if (!intactAndNear(player, corner)) {
      failure = class_1657.class_1658.field_7530;
    } else if (!canSleepNow(player)) {
      player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.day_sleep"), true);
      return false;
    } else if (player.method_5765() || player.method_5782() || (!world.method_8587(player,
        player.method_18377(class_4050.field_18076).method_30757(GuardianPedestal.position(corner))))) {
      failure = class_1657.class_1658.field_18592;
    } else if (!player.method_7337() && !world.method_8390(class_1588.class,
        new class_238(corner).method_1009(8, 5, 8),
        entity -> entity.method_7076(player)).isEmpty()) {
      failure = class_1657.class_1658.field_7532;
    }
    if (failure != null) {
      if (failure.method_19206() != null) {
        player.method_7353(failure.method_19206(), true);
      }
      return false;
    }
    GuardianState state = RuneboundGuardian.state(player);
    state.pedestalSleeping = true;
    // Records whether method_8530 was true when sleep began. daytime and skipTarget rely on this
    // flag.
    state.daySleep = world.method_8530();
    state.sleepTicks = 0;
    player.method_18403(corner);
    player.method_33574(GuardianPedestal.position(corner));
    player.method_24830(true);
    player.method_18380(class_4050.field_18076);
    player.method_7281(class_3468.field_15381);
    class_174.field_1212.method_9141(player);
    world.method_8448();
    state.sync();
    return true;
  }

  private static boolean intactAndNear(class_1657 player, class_2338 corner) {
    return GuardianPedestal.intact(player.method_37908(), corner)
        && player.method_5707(GuardianPedestal.position(corner)) <= 16D;
  }

  public static void tick(class_3222 player) {
    GuardianState state = RuneboundGuardian.state(player);
    if (!player.method_6113()) {
      // Flags are cleared and synced only when one was set, which avoids a sync on every call.
      if (state.pedestalSleeping || state.daySleep) {
        state.daySleep = false;
        state.pedestalSleeping = false;
        state.sleepTicks = 0;
        state.sync();
      }
      return;
    }
    if (statue(player)) {
      class_2338 pos = player.method_18398().orElse(null);
      // A sleeper whose pedestal is gone or no longer intact is woken. Otherwise the pose and
      // position are reapplied on each call.
      if (pos == null || !GuardianPedestal.intact(player.method_37908(), pos)) {
        player.method_18400();
        return;
      }
      player.method_18380(class_4050.field_18076);
      player.method_33574(GuardianPedestal.position(pos));
      player.method_24830(true);
    }
  }

  public static long skipTarget(class_3218 world, long vanillaTarget) {
    if (world.method_8530() && world.method_18456().stream().anyMatch(GuardianSleep::daytime)) {
      // Rounds down to a multiple of 24000 and adds 13000. For example, 30500 gives 24000 + 13000
      // = 37000.
      return Math.floorDiv(world.method_8532(), 24000L)
          * 24000L + 13000L;
    }
    return vanillaTarget;
  }

  public static void skipped(class_3218 world, long target) {
    // Negative gaps become 0. For example, going from 30500 to 37000 passes 6500 to
    // rechargeOnPedestal, and a sync happens only when that call returns true.
    long amount = Math.max(0, target - world.method_8532());
    for (class_3222 player : world.method_18456()) {
      GuardianState state = RuneboundGuardian.state(player);
      if (state.rechargeOnPedestal(amount)) {
        state.sync();
      }
    }
  }
}
