/*
 * Lets at most one source at a time drive a server player's body through a PlayerBrain, tracked in
 * a per-player Runtime reached by casting the player to State. tryStart checks availability and
 * world, installs a Handle and sets the feral-control flag. tick then runs the brain on each
 * server tick, counts down timed handles, and closes the handle once the player becomes
 * unavailable, changes world or runs out of ticks. Every close path detaches the handle, calls the
 * brain's stop and resets movement and the flag.
 */
package welsario.player;

import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2709;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import welsario.drake.DrakeFeralization;
import welsario.drake.DrakeSoulbinding;
import welsario.guardian.RuneboundGuardian;
import welsario.statue.StatueBodies;

/** Single ownership point for every voluntary, server-authoritative body-control source. */
public final class PlayerControl {
  public interface State {
    Runtime welsaRio$bodyControl();
  }

  public static final class Runtime {
    /**
     * Null when no source controls the body; only tryStart sets it and only Handle.close clears
     * it.
     */
    private Handle active;
  }

  public static final class Handle implements AutoCloseable {
    private final class_3222 player;
    private final class_2960 source;
    private final PlayerBrain brain;
    /**
     * Ticks left on a timed handle; an untimed handle starts at zero and stays there.
     */
    private int remaining;
    private final boolean timed;
    /**
     * Set before brain.stop runs, so a nested close from inside stop returns at once.
     */
    private boolean stopped;

    private Handle(class_3222 player, class_2960 source, PlayerBrain brain, int ticks) {
      this.player = player;
      this.source = source;
      this.brain = brain;
      this.remaining = ticks;
      this.timed = ticks > 0;
    }

    public class_2960 source() {
      return source;
    }

    /** Exposes the behavior provider only; the Handle remains the identity and ownership proof. */
    public PlayerBrain brain() {
      return brain;
    }

    public int remainingTicks() {
      return remaining;
    }

    public boolean active() {
      // Both checks are needed: the Runtime slot may hold a newer handle, and stopped marks this
      // handle as already closed.
      return !stopped && runtime(player).active == this;
    }

    @Override
    public void close() {
      if (!active()) {
        return;
      }
      stopped = true;
      runtime(player).active = null;
      try {
        brain.stop();
      } finally {
        player.method_6100(false);
        player.method_5728(false);
        player.method_18799(class_243.field_1353);
        ((DrakeFeralization.State) player).welsaRio$feralControl(false);
      }
    }
  }

  private PlayerControl() {}

  private static Runtime runtime(class_1657 player) {
    return ((State) player).welsaRio$bodyControl();
  }

  /** Whether body control is flagged on the player through the feral-control state. */
  public static boolean active(class_1657 player) {
    // Reads the feral-control flag, not the Runtime slot; clear resets this flag even when no
    // handle exists.
    return ((DrakeFeralization.State) player).welsaRio$feralControl();
  }

  public static Handle current(class_3222 player) {
    return runtime(player).active;
  }

  public static void look(class_3222 player, float yaw, float pitch) {
    var handle = current(player);
    // Ignored unless the current brain allows free look and both angles are finite; yaw goes
    // through method_15393 and pitch is clamped, e.g. 120 becomes 90.
    if (handle == null || !handle.brain.freeLook()
        || !Float.isFinite(yaw) || !Float.isFinite(pitch)) {
      return;
    }
    player.method_36456(class_3532.method_15393(yaw));
    player.method_36457(class_3532.method_15363(pitch, -90.0F, 90.0F));
  }

  /** Resends the player's position; free-look brains mark yaw and pitch as relative. */
  public static void syncPosition(class_3222 player) {
    var handle = current(player);
    var flags = handle != null && handle.brain.freeLook()
        ? Set.of(class_2709.field_12397, class_2709.field_12401)
        : Set.<class_2709>of();
    player.field_13987.method_14360(player.method_23317(), player.method_23318(),
        player.method_23321(), player.method_36454(), player.method_36455(), flags);
  }

  /** Whether the given source currently controls this player. */
  public static boolean owns(class_3222 player, class_2960 source) {
    var handle = current(player);
    return handle != null && handle.source.equals(source);
  }

  /**
   * Both tryStart and tick rely on this; on top of the player checks, soulbinding ritual,
   * restraint, statue lock or any blocking guardian state makes it false.
   */
  public static boolean available(class_3222 player) {
    if (!player.method_5805() || player.method_7325() || player.method_6113()
        || player.method_5765() || player.method_5782()
        || DrakeSoulbinding.ritualActive(player) || DrakeSoulbinding.restrained(player)
        || StatueBodies.locked(player)) {
      return false;
    }

    // Detached, deactivated, protecting or mid-ritual guardians block body control.
    var guardian = RuneboundGuardian.state(player);
    return !guardian.detached && !guardian.deactivated
        && !guardian.protecting && guardian.ritualTicks == 0;
  }

  /** Starts one body-control source; a zero duration runs until stopped or closed. */
  public static Handle tryStart(class_3222 player, class_2960 source,
      Supplier<? extends PlayerBrain> factory, int ticks) {
    // Zero means untimed and any positive count is timed.
    if (ticks < 0) {
      throw new IllegalArgumentException("Negative body-control duration");
    }
    // Returns null without calling the factory when another source already holds control or the
    // player is unavailable.
    if (current(player) != null || !available(player)) {
      return null;
    }

    final var brain = Objects.requireNonNull(factory.get());
    // A brain built for a different world is stopped at once and no handle is created, so its own
    // cleanup still runs.
    if (brain.world() != player.method_37908()) {
      brain.stop();
      return null;
    }

    var handle = new Handle(player, source, brain, ticks);
    // The slot is filled before the player state calls and the flag below, so current and owns see
    // the new handle right away.
    runtime(player).active = handle;
    player.method_6021();
    player.method_7346();
    player.method_5728(false);
    player.method_5660(false);
    ((DrakeFeralization.State) player).welsaRio$feralControl(true);
    return handle;
  }

  public static void stop(class_3222 player, class_2960 source) {
    var handle = current(player);
    if (handle != null && handle.source.equals(source)) {
      handle.close();
    }
  }

  public static void clear(class_3222 player) {
    var handle = current(player);
    if (handle != null) {
      handle.close();
    } else {
      ((DrakeFeralization.State) player).welsaRio$feralControl(false);
    }
  }

  public static void tick(class_3222 player) {
    var handle = current(player);
    if (handle == null) {
      return;
    }
    // Checked before think, so a timed handle runs think on exactly its tick count: ticks 2 thinks
    // on two ticks and closes on the third.
    if (!available(player) || handle.brain.world() != player.method_37908()
        || (handle.timed && handle.remaining == 0)) {
      handle.close();
      return;
    }
    try {
      handle.brain.think();
    } catch (RuntimeException | Error error) {
      // The handle closes first, then the same throwable is rethrown to the caller.
      handle.close();
      throw error;
    }
    if (handle.remaining > 0) {
      handle.remaining--;
    }
  }

  public static class_243 movement(class_1657 player) {
    // Yields the zero vector when the world's field_9236 flag is set or the feral flag is off; a
    // flagged player with no handle also gets zero.
    if (player.method_37908().field_9236 || !active(player)) {
      return class_243.field_1353;
    }
    var handle = runtime(player).active;
    return handle == null ? class_243.field_1353 : handle.brain.movement();
  }
}
