package welsario.events.farm;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** Discipline of the farm's own drakes and admitted players: attacks on what the farm protects, and escapes. */
public final class FarmDiscipline {
    private FarmDiscipline() {
    }

    /** A drake of the farm struck at something its collar protects there: an offence against the farm. */
    public static void protectedAttack(class_1657 player, class_1297 target) {
        if (!(player instanceof class_3222 drake) || !(target.method_37908() instanceof class_3218 world)) return;
        FarmSite farm = FarmSite.containing(world, target.method_24515());
        if (farm != null && farm.equals(home(drake))) FarmProtection.offence(drake, farm);
    }

    /** The player got away from its farm's guardians and is hunted until it returns. */
    public static boolean escaped(class_3222 player) {
        return FarmConversionState.get(player.method_5682()).escaped.contains(player.method_5667());
    }

    /** A pursuit lost the player: one of the farm's own that is beyond its grounds has escaped. */
    public static void checkDeparture(class_3222 player, FarmSite farm) {
        if (farm == null || !farm.equals(home(player)) || farm.area().method_1006(player.method_19538())) return;
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        if (state.escaped.add(player.method_5667())) {
            state.method_80();
            FarmText.chat(player, "escaped");
        }
    }

    static void returned(class_3222 player) {
        FarmConversionState state = FarmConversionState.get(player.method_5682());
        if (state.escaped.remove(player.method_5667())) state.method_80();
    }

    /** An escapee that walks back into its farm is no longer hunted. */
    public static void tick(class_3222 player) {
        if (player.field_6012 % 20 != 0 || !escaped(player)) return;
        FarmSite farm = home(player);
        if (farm == null || farm.area().method_1006(player.method_19538())) returned(player);
    }

    // The farm the player is enrolled at or admitted to.
    private static FarmSite home(class_3222 player) {
        FarmStalls.Claim claim = FarmStalls.claim(player);
        if (claim != null) return claim.farm();
        var admission = FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
        return admission == null ? null : admission.farm;
    }
}
