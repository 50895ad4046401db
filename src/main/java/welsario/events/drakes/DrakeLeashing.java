package welsario.events.drakes;

import net.minecraft.class_1297;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/** The lead a pillager puts on a drake player: who holds it, when it snaps, and when the holder should wait. */
public final class DrakeLeashing {
    static final double REACH = 4.0;
    static final double SLACK = 4.5;
    static final double BREAK = 12.0;

    private DrakeLeashing() {
    }

    /** The holder's entity id on the player, kept by a mixin as tracked data so the client draws the lead. */
    public interface State {
        int welsaRio$leashHolder();

        void welsaRio$leashHolder(int id);
    }

    public static class_1297 holder(class_1657 player) {
        int id = ((State) player).welsaRio$leashHolder();
        return id == 0 ? null : player.method_37908().method_8469(id);
    }

    public static boolean attached(class_1657 player) {
        return holder(player) != null;
    }

    public static boolean attachPillager(class_3222 player, class_1604 pillager) {
        class_1297 holder = holder(player);
        if (holder == pillager) return true;
        if (holder != null || !pillager.method_5805() || !player.method_5805() || player.method_5765()
                || pillager.method_5858(player) > REACH * REACH) {
            return false;
        }
        ((State) player).welsaRio$leashHolder(pillager.method_5628());
        return true;
    }

    /** Takes the lead off; a snapped lead drops to the ground. */
    public static void detach(class_3222 player, boolean drop) {
        if (((State) player).welsaRio$leashHolder() == 0) return;
        ((State) player).welsaRio$leashHolder(0);
        if (drop) player.method_5775(new class_1799(class_1802.field_8719));
    }

    /** Where the holder should wait for a drake that has fallen too far behind, or null while the lead is slack. */
    public static class_243 recoveryDestination(class_3222 player, class_1604 holder) {
        return holder(player) == holder && holder.method_5858(player) > SLACK * SLACK ? player.method_19538() : null;
    }

    static void tick(class_3222 player) {
        if (((State) player).welsaRio$leashHolder() == 0) return;
        class_1297 holder = holder(player);
        if (holder == null || !holder.method_5805() || !player.method_5805() || player.method_7325()
                || holder.method_37908() != player.method_37908() || holder.method_5858(player) > BREAK * BREAK) {
            detach(player, holder != null);
        }
    }
}
