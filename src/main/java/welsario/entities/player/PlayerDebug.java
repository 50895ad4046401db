/*
 * Receives a one-byte debug action on the ADJUST channel and runs it on the server thread. There
 * adjust checks permission and applies one of eight stepped changes: to Int points, to quadrupedal
 * training, or to face or tail body-morph progress.
 */
package welsario.entities.player;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.items.morph.Stretchers;
import welsario.items.trainer.QuadrupedalTrainer;

/** OP/single-player debugging controls. */
public final class PlayerDebug {
    public static final class_2960 ADJUST =
            new class_2960("ssc-extras", "debug_player_adjust");

    private PlayerDebug() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ADJUST, (server, player, handler,
                buffer, sender) -> {
            // Any payload other than exactly one byte is dropped without a reply.
            if (buffer.readableBytes() != 1) {
                return;
            }
            int action = buffer.readUnsignedByte();
            // Deferred to the server thread; permission and liveness are checked there inside
            // adjust, not in the receiver.
            server.execute(() -> adjust(player, action));
        });
    }

    public static boolean allowed(class_3222 player) {
        // Permission level 2 passes on its own; otherwise both server checks on the player must
        // pass, since && binds tighter than ||.
        return player.method_5687(2) || player.method_5682().method_3724()
                && player.method_5682().method_19466(player.method_7334());
    }

    /** 0/1 adjust Int, 2/3 training, 4/5 snout, 6/7 tail. */
    public static boolean adjust(class_3222 player, int action) {
        if (!allowed(player) || !player.method_5805() || action < 0 || action > 7) {
            return false;
        }
        // For Int, action 0 adds 10 points and 1 subtracts 10; for training and morphs, even
        // actions step down by 1200 and odd ones step up.
        if (action < 2) {
            PlayerMind.setPoints(player, PlayerMind.points(player)
                    + (action == 0 ? 10 : -10));
        } else if (action < 4) {
            QuadrupedalTrainer.adjustTraining(player,
                    (action == 2 ? -1 : 1) * 1200);
        } else {
            class_2960 part = action < 6 ? BodyParts.FACE : BodyParts.TAIL;
            class_2960 tier = action < 6 ? Stretchers.SNOUT_SHAPE : Stretchers.TAIL_SHAPE;
            BodyMorphState state = BodyMorphState.get(player);
            // Example: action 5 targets the face snout tier, so a progress of 3000 becomes a
            // request for 4200; if advance returns false, sync is skipped and false is returned.
            int value = state.progress(part, tier)
                    + (action % 2 == 0 ? -1 : 1)
                            * 1200;
            if (!BodyMorphs.advance(player, part, tier, value)) {
                return false;
            }
            state.sync(player);
        }
        return true;
    }
}
