package welsario.events.farm;

import net.minecraft.class_1646;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.CursedPedestalBlockEntity;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.PlayerMind;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.guardian.GuardianVillages;
import welsario.items.morph.Stretchers;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** Players offering themselves to a farm's work at its shop. */
public final class FarmVolunteers {
    private FarmVolunteers() {
    }

    /** What the shop's visitor is to the farm. */
    public enum Visitor {
        ENROLLED, GOLEM, ORIGINAL, GUARDIAN, OTHER;

        public boolean canVolunteer() {
            return this == GOLEM || this == ORIGINAL || this == GUARDIAN;
        }
    }

    /** Whom the visitor belongs to, for the farmer's greeting. */
    public enum Faction { NONE, FARM, VILLAGE, OUTPOST }

    public static Visitor visitor(class_3222 player) {
        if (FarmStalls.claim(player) != null) return Visitor.ENROLLED;
        if (DrakeGolem.is(player)) return Visitor.GOLEM;
        if (RuneboundGuardian.stage(player) == 3) return Visitor.GUARDIAN;
        return Stretchers.originalBody(player) ? Visitor.ORIGINAL : Visitor.OTHER;
    }

    public static Faction faction(class_3222 player) {
        if (FarmStalls.claim(player) != null || needsHandler(player)) return Faction.FARM;
        if (GuardianVillages.claim(player) != null) return Faction.VILLAGE;
        return DrakeOutpostOwnership.claim(player) != null ? Faction.OUTPOST : Faction.NONE;
    }

    /**
     * Takes the visitor on: a drake golem gets a stall at once, an original waits in the pen for its fitting (a trial
     * starts it on a cursed pedestal with this farmer as guide), a guardian's core is moved into a drake model.
     */
    public static boolean accept(class_3222 player, class_1646 farmer, Visitor visitor, boolean trial) {
        FarmSite farm = FarmStorage.data(farmer).farm;
        if (farm == null || visitor != visitor(player)) return false;
        switch (visitor) {
            case GOLEM -> {
                if (FarmStalls.assign(player, farm) == null) return false;
            }
            case ORIGINAL -> {
                if (!CursedPedestalBlockEntity.eligible(player) || trial && !PlayerMind.enabled(player)) return false;
                FarmConversions.admit(player, farm, FarmConversionState.Stage.PEN, false, trial, farmer.method_5667());
            }
            case GUARDIAN -> {
                if (!GuardianCores.canExtract(player) || FarmStalls.available(player, farm).isEmpty()) return false;
                FarmConversions.admit(player, farm, FarmConversionState.Stage.SWITCHING, true, false, farmer.method_5667());
            }
            default -> {
                return false;
            }
        }
        FarmText.chat(player, "volunteer_" + visitor.name().toLowerCase(java.util.Locale.ROOT));
        return true;
    }

    /** An accepted volunteer now waits for the farm's hands. */
    public static boolean needsHandler(class_3222 player) {
        return FarmConversionState.get(player.method_5682()).admissions.containsKey(player.method_5667());
    }
}
