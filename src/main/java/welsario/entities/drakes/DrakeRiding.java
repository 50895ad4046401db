package welsario.entities.drakes;

import net.minecraft.class_1604;
import net.minecraft.class_1657;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.trainer.QuadrupedalTrainer;

/** Drakes as mounts: which bodies carry riders, how riders reach them, and pillagers riding them. */
public final class DrakeRiding {
    private DrakeRiding() {
    }

    /** Implemented on players: re-applies the four-legged stance a saddled mount form takes. */
    public interface State {
        void welsaRio$refreshMountStance();
    }

    /** A drake form that can be saddled and ridden: an earthen drake from stage two, or a finished molded drake. */
    public static boolean mountForm(class_1657 player) {
        return EarthenDrake.stage(player) >= 2 || MoldedDrake.complete(player);
    }

    /** The player stands on all fours, by nature or by stance. */
    public static boolean quadruped(class_1657 player) {
        return QuadrupedalTrainer.nativeQuadruped(player) || PlayerStance.quadrupedal(player);
    }

    /** Whether the pillager, or the mount it rides, is close enough to the player to handle it. */
    public static boolean inInteractionReach(class_1604 pillager, class_1657 player) {
        if (pillager.method_37908() != player.method_37908()) return false;
        if (pillager.method_5854() == player || player.method_5854() == pillager) return true;
        double reach = 1.5 + (pillager.method_5668().method_17681() + player.method_17681()) * 0.5;
        return pillager.method_5858(player) <= reach * reach
                && Math.abs(pillager.method_23318() - player.method_23318()) < 2.0;
    }

    /** A pillager riding a player stays on only while that player is a saddled, living mount. */
    public static void tickPillager(class_1604 pillager) {
        if (!(pillager.method_5854() instanceof class_1657 mount)) return;
        if (!mount.method_5805() || mount.method_7325() || mount.method_6113()
                || DrakeEquipment.saddle(mount).method_7960() || !mountForm(mount) && !quadruped(mount)) {
            pillager.method_5848();
            return;
        }
        // The rider faces where its mount walks.
        pillager.method_36456(mount.method_36454());
        pillager.field_6283 = mount.field_6283;
    }
}
