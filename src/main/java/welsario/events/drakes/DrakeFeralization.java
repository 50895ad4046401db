package welsario.events.drakes;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.drakes.DrakeMounts;
import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerBrain;
import welsario.entities.player.PlayerControl;
import welsario.entities.player.PlayerMind;
import welsario.items.drakes.BeastizationCatalyst;

/**
 * Feral minds: a player whose Int has fallen to feral stays feral until it is restored, and one under Total
 * Feralized is feral while it lasts. A feral drake, or a feral animal form, is played by a mob brain through
 * the body-control lease; a bound drake who strays is walked home by a returning drake brain.
 */
public final class DrakeFeralization {
    static final class_2960 CONTROL = new class_2960("ssc-extras", "feral");
    static final class_2960 RETURN = new class_2960("ssc-extras", "feral_return");

    private DrakeFeralization() {
    }

    /** Kept by a mixin on the player: the lasting feral flag is saved and tracked for the client, the control
     *  flag marks a held body-control lease. */
    public interface State {
        boolean welsaRio$feral();

        void welsaRio$feral(boolean feral);

        boolean welsaRio$feralControl();

        void welsaRio$feralControl(boolean control);
    }

    public static boolean permanent(class_1657 player) {
        return ((State) player).welsaRio$feral();
    }

    public static boolean temporary(class_1657 player) {
        return !permanent(player) && player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED);
    }

    public static boolean feral(class_1657 player) {
        return permanent(player) || temporary(player);
    }

    /** A feral or returning brain plays the player. */
    public static boolean controlled(class_3222 player) {
        return PlayerControl.owns(player, CONTROL) || PlayerControl.owns(player, RETURN);
    }

    static void tick(class_3222 player) {
        boolean lasting = PlayerMind.baseInt(player) == IntLevel.FERAL;
        if (lasting != permanent(player)) {
            ((State) player).welsaRio$feral(lasting);
            player.method_18382();
        }
        DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(player);
        if (claim != null && claim.feral != lasting) {
            claim.feral = lasting;
            DrakeOutpostOwnership.get(player.method_5682()).method_80();
        }
        if (PlayerControl.owns(player, RETURN)) return;
        if (!feral(player) || player.method_7337()) {
            PlayerControl.stop(player, CONTROL);
        } else if (PlayerControl.current(player) == null && PlayerControl.available(player)) {
            PlayerBrain brain = brain(player);
            if (brain != null) PlayerControl.tryStart(player, CONTROL, () -> brain, 0);
        }
    }

    private static PlayerBrain brain(class_3222 player) {
        if (DrakeMounts.drake(player)) return new FeralDrakeBrain(player);
        FeralForm form = FeralForm.of(FormUtils.getPlayerForm(player));
        return form == null ? null : new FeralMobBrain(player, form);
    }

    /** Hands the body to a drake brain that walks back to the stable. */
    static void returnHome(class_3222 player) {
        if (PlayerControl.owns(player, RETURN)) return;
        PlayerControl.stop(player, CONTROL);
        if (PlayerControl.current(player) == null && PlayerControl.available(player)) {
            PlayerControl.tryStart(player, RETURN, () -> new FeralDrakeBrain(player, true), 0);
        }
    }

    public static void stop(class_3222 player, DrakeOutpostOwnership.Claim claim) {
        PlayerControl.stop(player, RETURN);
        PlayerControl.stop(player, CONTROL);
        DrakeBoundReturn.clear(claim);
    }

    /** A brain that does not outlast a change of form lets go; the next tick starts the one the new form needs. */
    public static void formChanged(class_1657 player) {
        if (!(player instanceof class_3222 server)) return;
        PlayerControl.Handle current = PlayerControl.current(server);
        if (current != null && !current.brain().retainOnFormChange()) current.close();
    }

    public static void copyMind(class_3222 oldPlayer, class_3222 newPlayer) {
        ((State) newPlayer).welsaRio$feral(permanent(oldPlayer));
    }

    public static void afterRespawn(class_3222 player, boolean alive) {
        if (feral(player)) player.method_18382();
    }
}
