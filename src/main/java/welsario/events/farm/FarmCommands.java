package welsario.events.farm;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.items.farm.FarmEquipment;

/** The farm's hold on a drake: the commanding collar that runs its work, and the rituals it is held in. */
public final class FarmCommands {
    private FarmCommands() {
    }

    /** The drake wears a commanding farm collar, so the farm runs its work; known on the client too. */
    public static boolean automatic(class_1657 player) {
        FarmEquipment.Binding collar = FarmEquipment.collar(player);
        return collar != null && collar.command();
    }

    /** The player is held in the farm's conversion ritual. */
    public static boolean ritualActive(class_3222 player) {
        var admission = FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
        return admission != null && admission.ritual != null;
    }

    /** A struggle against the commanded work: one chance in twenty a tick to break free for the day. */
    public static void struggle(class_3222 player) {
        if (!(DrakeOutpostOwnership.get(player.method_5682()).assignments().owner(player.method_5667()) instanceof FarmRoutine routine)
                || player.method_6051().method_43057() >= 0.05F) return;
        FarmLabor.account(player).restDay = FarmLabor.day(player.method_51469());
        routine.finish();
        FarmText.chat(player, "struggle_free");
    }
}
