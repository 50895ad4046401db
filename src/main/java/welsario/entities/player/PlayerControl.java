/*
 * Grants one server-side control lease per player. tryStart checks availability, builds a brain
 * from the factory and stores a Handle in the per-player Runtime, then raises the feral-control
 * flag and the two look flags that the static queries read. Each tick, tick ends the lease when
 * the player becomes unavailable, the brain changes world or a timed count runs out; otherwise it
 * calls the brain's think, and movement hands back the brain's vector. Handle.close is the
 * teardown path that stop, clear and tick use. syncMovement sends the pose to the client through a
 * custom packet, or through a teleport when the client cannot receive it.
 */
package welsario.entities.player;

import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2709;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.petrification.StatueBodies;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.drakes.DrakeSoulbinding;

/**
 * Server-authoritative whole-body control lease built on the feral movement gate.
 *
 * <p>While a lease is held, the player's movement comes from the leased brain and camera/input
 * ownership follows the brain's look settings.
 */
public final class PlayerControl {
    /**
     * Channel id for the pose packet built in syncMovement; a client that cannot receive it gets a
     * teleport instead.
     */
    public static final class_2960 MOVEMENT = new class_2960("ssc-extras", "controlled_movement");

    private PlayerControl() {}

    /**
     * Lease token for one player. It counts as active only while it is still the Runtime's stored
     * handle and has not been closed, so a stale handle kept by a caller reports inactive and its
     * close does nothing.
     */
    public static final class Handle implements AutoCloseable {
        private final class_3222 player;
        private final class_2960 source;
        private final PlayerBrain brain;
        /**
         * Ticks left, counted down by tick only while positive; for an untimed lease it starts and
         * stays at zero, and timed is false so that zero never ends the lease.
         */
        private int remaining;
        private final boolean timed;
        /**
         * Set by close before teardown so active() turns false at once, making a nested close
         * during brain.stop return early.
         */
        private boolean stopped;

        private Handle(class_3222 player, class_2960 source, PlayerBrain brain, int ticks) {
            this.player = player;
            this.source = source;
            this.brain = brain;
            remaining = ticks;
            timed = ticks > 0;
        }

        public class_2960 source() {
            return source;
        }

        public PlayerBrain brain() {
            return brain;
        }

        public int remainingTicks() {
            return remaining;
        }

        public boolean active() {
            // Identity comparison: a newer handle stored in the Runtime makes this one inactive
            // even if it was never closed.
            return !stopped && ((State) player).welsaRio$bodyControl().active == this;
        }

        @Override
        public void close() {
            // Guards against double teardown and against closing a lease that a newer handle has
            // replaced.
            if (!active()) {
                return;
            }
            stopped = true;
            // The lease is dropped before brain.stop, and the finally block still resets movement,
            // velocity and the three flags if stop throws.
            runtime(player).active = null;
            try {
                brain.stop();
            } finally {
                player.method_6100(false);
                player.method_5728(false);
                // Zero velocity, so no leftover brain motion carries into normal control.
                player.method_18799(class_243.field_1353);
                if (!player.method_14239()) {
                    // syncPosition reads freeLook here while the feral and look flags are still
                    // set, so a free-look lease is released with its camera teleport flags; the
                    // flags are cleared only after this.
                    syncPosition(player);
                }
                ((DrakeFeralization.State) player).welsaRio$feralControl(false);
                ((State) player).welsaRio$controlFreeLook(false);
                ((State) player).welsaRio$controlIndependentLook(false);
            }
        }
    }

    /**
     * Per-player holder for the single active handle; null means no lease is running.
     */
    public static final class Runtime {
        private Handle active;
    }

    /**
     * Accessors the player object must implement; every static method here casts the player to it
     * directly, so a player type without it fails with ClassCastException.
     */
    public interface State {
        Runtime welsaRio$bodyControl();

        boolean welsaRio$controlFreeLook();

        void welsaRio$controlFreeLook(boolean value);

        boolean welsaRio$controlIndependentLook();

        void welsaRio$controlIndependentLook(boolean value);
    }

    private static Runtime runtime(class_1657 player) {
        return ((State) player).welsaRio$bodyControl();
    }

    /**
     * Reads the feral-control flag rather than the handle; tryStart and close keep the flag in
     * step with the handle on the server.
     */
    public static boolean active(class_1657 player) {
        return ((DrakeFeralization.State) player).welsaRio$feralControl();
    }

    /** True only while the lease explicitly asks for unlocked free-look. */
    public static boolean freeLook(class_1657 player) {
        return active(player) && ((State) player).welsaRio$controlFreeLook();
    }

    /** True while the free-look lease also asks for a look direction independent of the body. */
    public static boolean independentLook(class_1657 player) {
        return freeLook(player) && ((State) player).welsaRio$controlIndependentLook();
    }

    public static Handle current(class_3222 player) {
        return runtime(player).active;
    }

    /** Applies the unlocked camera direction to the player's yaw and pitch. */
    public static void look(class_3222 player, float yaw, float pitch) {
        Handle handle = current(player);
        // Applies only to a free-look lease whose look is tied to the body; with independent look
        // the camera direction is never written to the body.
        if (handle == null || !handle.brain.freeLook() || handle.brain.independentLook()) {
            return;
        }
        // Non-finite angles are dropped rather than clamped.
        if (!Float.isFinite(yaw) || !Float.isFinite(pitch)) {
            return;
        }
        player.method_36456(class_3532.method_15393(yaw));
        player.method_36457(class_3532.method_15363(pitch, -90F, 90F));
    }

    /** Teleports the client to the server's current position. */
    public static void syncPosition(class_3222 player) {
        teleport(player, freeLook(player));
    }

    private static void teleport(class_3222 player, boolean camera) {
        // With camera true the teleport carries the two flags chosen here; with false an empty
        // set, so free-look and locked leases sync the pose differently.
        Set<class_2709> flags = camera
                ? Set.of(class_2709.field_12397, class_2709.field_12401) : Set.of();
        player.field_13987.method_14360(player.method_23317(),
                player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(), flags);
    }

    /** Sends the current authoritative pose and ground flag. */
    public static void syncMovement(class_3222 player) {
        syncMovement(player, freeLook(player));
    }

    public static void syncMovement(class_3222 player, boolean camera) {
        if (!ServerPlayNetworking.canSend(player, MOVEMENT)) {
            teleport(player, camera);
            return;
        }
        // Layout, in order: the player's int id, x, y and z as doubles, yaw and pitch as floats,
        // then the ground flag and the camera flag; the receiving side must read the same order.
        class_2540 buffer = PacketByteBufs.create();
        buffer.method_10804(player.method_5628());
        buffer.writeDouble(player.method_23317())
                .writeDouble(player.method_23318())
                .writeDouble(player.method_23321());
        buffer.writeFloat(player.method_36454()).writeFloat(player.method_36455());
        buffer.writeBoolean(player.method_24828()).writeBoolean(camera);
        ServerPlayNetworking.send(player, MOVEMENT, buffer);
    }

    public static boolean owns(class_3222 player, class_2960 source) {
        Handle current = current(player);
        return current != null && current.source.equals(source);
    }

    /**
     * Any one of these conditions blocks a lease: the player's own state, a Drake soulbinding
     * ritual or restraint, a statue lock, or a guardian that is detached, deactivated, protecting
     * or has a nonzero ritual count.
     */
    public static boolean available(class_3222 player) {
        if (!player.method_5805() || player.method_7325() || player.method_6113()
                || player.method_5765() || player.method_5782()
                || DrakeSoulbinding.ritualActive(player) || DrakeSoulbinding.restrained(player)
                || StatueBodies.locked(player)) {
            return false;
        }
        GuardianState guardian = RuneboundGuardian.state(player);
        return !guardian.detached && !guardian.deactivated && !guardian.protecting
                && guardian.ritualTicks == 0;
    }

    /** Starts a lease lasting {@code duration} ticks; zero means caller-owned release. */
    public static Handle tryStart(class_3222 player, class_2960 source,
            Supplier<? extends PlayerBrain> factory, int duration) {
        // Zero is accepted and means untimed; only negative durations are rejected.
        if (duration < 0) {
            throw new IllegalArgumentException("Negative body-control duration");
        }
        // Refuses rather than replaces an existing lease, so a new source must get the old one
        // stopped first.
        if (current(player) != null || !available(player)) {
            return null;
        }
        // The factory runs only after the checks pass, so no brain is built for a refused lease; a
        // null brain throws.
        PlayerBrain created = Objects.requireNonNull(factory.get());
        // A brain bound to another world is stopped here because no handle will ever own it.
        if (created.world() != player.method_37908()) {
            created.stop();
            return null;
        }

        Handle handle = new Handle(player, source, created, duration);
        runtime(player).active = handle;
        player.method_6021();
        player.method_7346();
        player.method_5728(false);
        player.method_5660(false);
        ((State) player).welsaRio$controlFreeLook(created.freeLook());
        ((State) player).welsaRio$controlIndependentLook(created.independentLook());
        ((DrakeFeralization.State) player).welsaRio$feralControl(true);
        return handle;
    }

    /**
     * Only the source that started the lease can end it this way; calls from other sources are
     * ignored.
     */
    public static void stop(class_3222 player, class_2960 source) {
        Handle current = current(player);
        if (current != null && current.source.equals(source)) {
            current.close();
        }
    }

    public static void clear(class_3222 player) {
        Handle current = current(player);
        if (current != null) {
            current.close();
        } else {
            ((DrakeFeralization.State) player).welsaRio$feralControl(false);
            ((State) player).welsaRio$controlFreeLook(false);
            ((State) player).welsaRio$controlIndependentLook(false);
        }
    }

    /**
     * Worked example: duration 3 leaves remaining at 3; the next three ticks run think and count
     * it down to 0, and the fourth tick closes before think, so a timed lease runs think exactly
     * duration times.
     */
    public static void tick(class_3222 player) {
        Handle current = current(player);
        if (current == null) {
            return;
        }
        if (!available(player) || current.brain.world() != player.method_37908()
                || (current.timed && current.remaining == 0)) {
            current.close();
            return;
        }
        try {
            current.brain.think();
        } catch (RuntimeException | Error error) {
            // A throwing brain still ends the lease before the error propagates, so the player is
            // not left under a broken controller.
            current.close();
            throw error;
        }
        if (current.remaining > 0) {
            current.remaining--;
        }
    }

    public static class_243 movement(class_1657 player) {
        // A client-side world or a cleared flag gives the zero vector; the null check covers the
        // flag being set without a handle.
        if (player.method_37908().field_9236 || !active(player)) {
            return class_243.field_1353;
        }
        Handle current = runtime(player).active;
        return current == null ? class_243.field_1353 : current.brain.movement();
    }
}
