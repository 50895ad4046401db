package welsario.events.farm;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.CursedPedestalBlockEntity;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.player.PlayerControl;
import welsario.items.morph.Stretchers;
import welsario.structures.farm.FarmChamber;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** The farm guardians' watch: offences against the farm, drakes out of place, and hostile mobs. */
public final class FarmProtection {
    private FarmProtection() {
    }

    /** A player offended the farm: its guardians respond, and an enrolled drake's day goes bad. */
    public static void offence(class_3222 actor, FarmSite farm) {
        // A null actor or farm, and creative or spectator players, never offend.
        if (actor == null || farm == null || actor.method_7337() || actor.method_7325()) return;
        alarm(actor.method_51469(), farm, actor);
        if (FarmLabor.accountEligible(actor)) {
            // The offence makes the drake's next bill a bad day.
            FarmLabor.account(actor).offences++;
            FarmConversionState.get(actor.method_5682()).method_80();
        }
    }

    /** Harm done at a farm position by anyone but the farm's own residents. */
    public static void offence(class_3218 world, class_1297 attacker, class_2338 pos) {
        // Only living attackers count. Guardians, worker constructs and villagers never offend.
        if (!(attacker instanceof class_1309 living) || attacker instanceof GuardianShellEntity
                || attacker instanceof DrakeWorkerEntity || attacker instanceof class_1646) return;
        FarmSite farm = FarmSite.containing(world, pos);
        if (farm == null) return;
        // Players go through the offence path so an enrolled drake's day is marked; other mobs
        // only raise the alarm.
        if (living instanceof class_3222 player) offence(player, farm);
        else alarm(world, farm, living);
    }

    private static void alarm(class_3218 world, FarmSite farm, class_1309 target) {
        // Guardians of this farm within 32 blocks of its area, and only those able to respond.
        for (GuardianShellEntity guardian : world.method_8390(GuardianShellEntity.class, farm.area().method_1014(32.0),
                guardian -> farm.equals(guardian.farm()) && guardian.canRespond())) {
            guardian.alarm(target);
        }
    }

    /** Alerts the guardian to a player of its farm that is not where the farm keeps it. */
    public static void observePlayers(GuardianShellEntity guardian) {
        FarmSite farm = guardian.farm();
        if (farm == null || !(guardian.method_37908() instanceof class_3218 world)) return;
        for (class_3222 player : world.method_18456()) {
            // At most one player is alarmed per call: the first one found.
            if (guardian.seesFarmTarget(player) && captureEligible(player, farm) && outOfPlace(player, farm)) {
                guardian.alarm(player);
                return;
            }
        }
    }

    public static void observeMobs(GuardianShellEntity guardian) {
        FarmSite farm = guardian.farm();
        if (farm == null || !(guardian.method_37908() instanceof class_3218 world)) return;
        // Hostile mobs within 8 blocks of the farm area; at most one per call.
        for (class_1588 mob : world.method_8390(class_1588.class, farm.area().method_1014(8.0),
                mob -> mob.method_5805() && guardian.seesFarmTarget(mob))) {
            guardian.alarm(mob);
            return;
        }
    }

    private static boolean outOfPlace(class_3222 player, FarmSite farm) {
        // An escaped player is out of place wherever it is.
        if (FarmDiscipline.escaped(player)) return true;
        var admission = FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
        if (admission == null) return false;
        // In the pen stage the player must be in the pen; in the chamber stage, in the chamber
        // room. Any other stage is never out of place.
        return admission.stage == FarmConversionState.Stage.PEN && !FarmConversions.inPen(player, farm)
                || admission.stage == FarmConversionState.Stage.CHAMBER
                && !FarmChamber.room(farm).method_1006(player.method_19538());
    }

    /** The farm's guardians carry this player off rather than fight it. */
    public static boolean captureEligible(class_3222 player, FarmSite farm) {
        if (farm == null || !player.method_5805() || player.method_7337() || player.method_7325()) return false;
        var admission = FarmConversionState.get(player.method_5682()).admissions.get(player.method_5667());
        // An admission decides alone, even when a claim also exists: only its own farm, and only
        // in the pen or chamber stage.
        if (admission != null) {
            return admission.farm.equals(farm) && (admission.stage == FarmConversionState.Stage.PEN
                    || admission.stage == FarmConversionState.Stage.CHAMBER);
        }
        FarmStalls.Claim claim = FarmStalls.claim(player);
        if (claim != null) return claim.farm().equals(farm);
        // An original that could be fitted, and stays so while a guardian holds it.
        return DrakeGolem.is(player) || Stretchers.originalBody(player)
                && (PlayerControl.active(player) || CursedPedestalBlockEntity.eligible(player));
    }

    /** The guardian brought the player where the farm wanted it: every guardian that answered the alarm stands down. */
    public static void delivered(GuardianShellEntity guardian, class_3222 player) {
        // Every guardian of this farm within 32 blocks drops the player, whether or not it raised
        // the alarm.
        for (GuardianShellEntity other : player.method_51469().method_8390(GuardianShellEntity.class,
                guardian.farm().area().method_1014(32.0), other -> guardian.farm().equals(other.farm()))) {
            other.clearOffender(player.method_5667());
        }
        FarmDiscipline.returned(player);
    }

    /** Whether a drake golem may rest and recharge on a pedestal: at a farm, only on its own stall with the upkeep paid. */
    public static final class ChargingAccess {
        /**
         * Per instance. MIN_VALUE lets the first refusal message through at once.
         */
        private long lastRefusal = Long.MIN_VALUE;

        public boolean allow(class_3222 player, class_2338 pedestal) {
            FarmSite farm = FarmSite.containing(player.method_51469(), pedestal);
            if (farm == null) return true;
            FarmStalls.Claim claim = FarmStalls.claim(player);
            boolean own = claim != null && claim.farm().equals(farm) && claim.pedestal().equals(pedestal);
            // Only the drake's own stall with upkeep paid is allowed; anything else at a farm is
            // refused.
            if (own && !FarmLabor.upkeepDue(player, FarmLabor.account(player))) return true;
            long now = player.method_37908().method_8510();
            // At most one message per 100 ticks. A clock that moved back (now below lastRefusal)
            // also lets one through.
            if (now - 100L >= lastRefusal || now < lastRefusal) {
                lastRefusal = now;
                player.method_7353(FarmText.text(player, own ? "upkeep_due" : "foreign_stall"), true);
            }
            return false;
        }
    }
}
