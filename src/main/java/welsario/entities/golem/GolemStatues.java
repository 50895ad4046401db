package welsario.entities.golem;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

import welsario.entities.guardian.GuardianSleep;
import welsario.items.statue.StatueCrates;

/** Registration point for client requests owned by the golem-body lifecycle. */
public final class GolemStatues
{
    /** Statue form toggle request. */
    public static final class_2960 TOGGLE = DrakeGolem.id("golem_statue_toggle");

    /** Next-day request from a pedestal; carries the client's day value. */
    public static final class_2960 NEXT_DAY = DrakeGolem.id("pedestal_next_day");

    private GolemStatues()
    {
    }

    /** Registers the server receivers for these requests. */
    public static void register()
    {
        ServerPlayNetworking.registerGlobalReceiver(NEXT_DAY, (server, player, handler, buffer, reply) -> {
            // Only a payload of exactly one long is accepted. Anything else is dropped.
            if (buffer.readableBytes() != 8) return;
            long now = buffer.readLong();
            // Fabric runs receivers off the server thread, so the work is handed to the server
            // thread.
            server.execute(() -> GuardianSleep.nextDay(player, now));
        });

        ServerPlayNetworking.registerGlobalReceiver(TOGGLE, (server, player, handler, buffer, reply) -> {
            if (buffer.readableBytes() != 0)
            {
                return;
            }
            server.execute(() -> {
                AbstractGolemForm form = AbstractGolemForm.get(player);
                // The toggle is ignored without a golem form, when the form lacks statue control,
                // or while StatueCrates reports the player packed.
                if (form != null && form.supportsStatueControl() && !StatueCrates.packed(player))
                    form.toggleStatue(player);
            });
        });
    }
}
