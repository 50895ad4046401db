/*
 * Receives the client's statue toggle request and, on the server thread, toggles statue mode for
 * the player's golem form when it supports statue control.
 */
package welsario.golem;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

import welsario.statue.StatueCrates;

/**
 * Handles statue toggle requests from clients on the server.
 */
public final class GolemStatues {
    public static final class_2960 TOGGLE = DrakeGolem.id("golem_statue_toggle");

    private GolemStatues() {
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(TOGGLE, (server, player, handler, buffer, sender) -> {
            // The request carries no data; any payload makes it be dropped.
            if (buffer.readableBytes() != 0) {
                return;
            }
            // Form and crate checks run on the server thread through server.execute.
            server.execute(() -> {
                AbstractGolemForm form = AbstractGolemForm.get(player);
                if (form != null && form.supportsStatueControl()
                    && !StatueCrates.packed(player)) {
                    form.toggleStatue(player);
                }
            });
        });
    }
}
