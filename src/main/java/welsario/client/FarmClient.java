/*
 * Registers the farm outline provider and FarmSight, and picks outline colors for the local client
 * player. While FarmSight is active, players, farmer villagers and class_1569 entities get fixed
 * colors, and the player's assigned or hauled cart shows blue. Otherwise only the assigned cart
 * can glow yellow, and only when several other checks all pass.
 */
package welsario.client;

import net.minecraft.class_1297;
import net.minecraft.class_1569;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3852;
import net.minecraft.class_746;

import welsario.entities.cart.CartEntity;
import welsario.entities.petrification.StatueBodies;
import welsario.entities.player.PlayerControl;
import welsario.events.farm.FarmCommands;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmPresentation;
import welsario.events.farm.FarmStorage;

public final class FarmClient {
    private FarmClient() {
    }

    public static void register() {
        EntityOutlines.register(FarmClient::outline);
        FarmSight.register();
    }

    /** Packed RGB outline color for the entity, or -1 for none. */
    public static int outline(class_1297 entity) {
        class_746 player = class_310.method_1551().field_1724;
        // No outline when there is no client player, when the entity is in another world, when
        // method_5805 is false, or when method_7325 is true.
        if (player == null || entity.method_37908() != player.method_37908()
                || !player.method_5805() || player.method_7325()) {
            return -1;
        }
        boolean eyesClosed = FarmSight.active(player);
        if (eyesClosed) {
            if (entity instanceof class_1657) {
                return 0xffffff;
            }
            // A villager counts if FarmStorage marks it as a farmer, or if its profession is
            // class_3852.field_17056.
            if (entity instanceof class_1646 villager && (FarmStorage.isFarmer(villager)
                    || villager.method_7231().method_16924() == class_3852.field_17056)) {
                return 0xac704b;
            }
            if (entity instanceof class_1569) {
                return 0xff3434;
            }
        }
        // Entities that are not carts and did not match above get -1, whether or not FarmSight is
        // active.
        if (!(entity instanceof CartEntity)) {
            return -1;
        }
        boolean assigned = entity.method_5667().equals(((FarmPresentation) player).welsaRio$workCart());
        if (eyesClosed) {
            // With FarmSight active, a cart shows blue if it is the assigned work cart or its
            // hauler is this player; other carts get -1.
            return !assigned && ((CartEntity) entity).hauler() != player ? -1 : 0x57d4ff;
        }
        // With FarmSight inactive, the assigned cart shows yellow only during work time, with
        // method_7337 false, and with no player control, automatic command or statue lock active.
        return assigned && !player.method_7337() && FarmLabor.workTime(player.method_37908())
                && !PlayerControl.active(player) && !FarmCommands.automatic(player)
                && !StatueBodies.locked(player) ? 0xffd940 : -1;
    }
}
