/*
 * Reads and clears the shape-shifting API's per-player transformation state. On the client,
 * transforming asks the client tracker; on the server it checks the component's target form and
 * the transform timer. reset clears the server-side data, and cancel resets and then sends the
 * component sync and reset packets to the client.
 */
package welsario.entities.player;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.client.ShapeShifterCurseFabricClient;
import net.onixary.shapeShifterCurseFabric.networking.ModPacketsS2CServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import welsario.mixin.TransformManagerAccessor;

public final class SscTransforms {
    private SscTransforms() {
    }

    public static TransformManager.PlayerTransformData data(class_1657 player) {
        // Reaches the API's stored transform data through an accessor mixin.
        return TransformManagerAccessor.welsaRio$getPlayerData(player);
    }

    public static boolean transforming(class_1657 player) {
        if (player.method_37908().field_9236) {
            return ShapeShifterCurseFabricClient.isClientTransforming(player.method_5667());
        } else {
            // A pending target form, or a timer at zero or above, counts as transforming. reset
            // sets the timer to -1, the idle value.
            return PlayerFormComponent.COMPONENT.get(player).transformTargetForm != null
                    || data(player).transformTimer >= 0;
        }
    }

    public static void reset(class_1657 player) {
        if (player.method_37908().field_9236) {
            // On the client side, where field_9236 is set, reset does nothing; only server state
            // is cleared.
            return;
        }
        var data = data(player);
        // Re-binds the data to this player before clearing the transform fields.
        data.player = player;
        data.transformTimer = -1;
        data.transformStartForm = null;
        data.transformEndForm = null;
        data.onTransformComplete = null;
        PlayerFormComponent.COMPONENT.get(player).transformTargetForm = null;
        // Also removes any instinct lock stored under the player's method_5667 key.
        InstinctUtils.playerInstinctLock.remove(player.method_5667());
    }

    public static void cancel(class_3222 player) {
        reset(player);
        // The sync follows reset so the client receives the cleared target form. The packets then
        // send a false transform state and zero no-move and no-jump ticks.
        PlayerFormComponent.COMPONENT.sync(player);
        ModPacketsS2CServer.sendTransformState(player, false, null, null);
        ModPacketsS2CServer.sendNoMoveTick(player, 0);
        ModPacketsS2CServer.sendNoJumpTick(player, 0);
        TransformManager.sendClientFirstPersonReset(player);
    }
}
