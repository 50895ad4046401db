/*
 * Intercepts raw key events in the client keyboard handler. When Shift plus Ctrl or Alt is held
 * with an arrow key, it encodes the arrow and chord as a number from 0 to 7. It then sends that
 * number in a one-byte PlayerDebug.ADJUST packet and swallows the key.
 */
package welsario.mixin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerDebug;

/// Shift+Ctrl+arrows and Shift+Alt+arrows send a debug adjustment to the server while no screen is open.
@Mixin(class_309.class)
public abstract class PlayerDebugKeyMixin {
    @Inject(method = "onKey", at = @At("HEAD"), cancellable = true)
    private void welsaRio$debug(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        var client = class_310.method_1551();
        // Alt counts only when Ctrl is not held, so holding both gives the Ctrl chord.
        var altChord = (modifiers & GLFW.GLFW_MOD_ALT) != 0 && (modifiers & GLFW.GLFW_MOD_CONTROL) == 0;
        // Example: Shift+Alt requires SHIFT|ALT, while Shift+Ctrl or Shift+Ctrl+Alt requires
        // SHIFT|CTRL. Extra modifiers beyond the required ones do not block the match.
        var requiredMods = GLFW.GLFW_MOD_SHIFT | (altChord ? GLFW.GLFW_MOD_ALT : GLFW.GLFW_MOD_CONTROL);
        // The key is left to vanilla in any of these cases: it came from another window, there is
        // no player, a screen is open, the chord is incomplete, the action is a release, or the
        // server cannot receive the channel.
        if (
                window != client.method_22683().method_4490()
                        || client.field_1724 == null
                        || client.field_1755 != null
                        || (modifiers & requiredMods) != requiredMods
                        || action != GLFW.GLFW_PRESS && action != GLFW.GLFW_REPEAT
                        || !ClientPlayNetworking.canSend(PlayerDebug.ADJUST)
        ) {
            return;
        }

        // Ctrl codes are up 0, down 1, left 2 and right 3. Alt codes are left 4, right 5, down 6
        // and up 7, so Shift+Alt+Down sends 6.
        var change = switch (key) {
            case GLFW.GLFW_KEY_LEFT -> altChord ? 4 : 2;
            case GLFW.GLFW_KEY_RIGHT -> altChord ? 5 : 3;
            case GLFW.GLFW_KEY_DOWN -> altChord ? 6 : 1;
            case GLFW.GLFW_KEY_UP -> altChord ? 7 : 0;
            default -> -1;
        };
        if (change < 0) {
            return;
        }

        var buffer = PacketByteBufs.create();
        buffer.writeByte(change);
        ClientPlayNetworking.send(PlayerDebug.ADJUST, buffer);
        // The key is cancelled only after sending, so non-arrow keys still reach vanilla.
        ci.cancel();
    }
}
