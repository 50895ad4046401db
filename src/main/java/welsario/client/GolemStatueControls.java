/*
 * Registers a statue-mode key binding with key code 80 as its default, hands it to
 * PedestalRestScreen, and drains its presses at the start of each client tick. A usable press
 * sends an empty GolemStatues.TOGGLE packet. When the press cannot be used and field_26845 is
 * bound to the same key, the press is passed back to that binding. When the toggle succeeds, that
 * binding's presses are drained so that one press does not trigger both.
 */
package welsario.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import welsario.entities.golem.AbstractGolemForm;
import welsario.entities.golem.GolemStatues;
import welsario.mixin.GolemStatueKeyAccessor;

public final class GolemStatueControls {
    private GolemStatueControls() {}

    public static void register() {
        var key = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ssc-extras.statue_mode",
                class_3675.class_307.field_1668,
                80, // GLFW key P
                "category.ssc-extras"));
        PedestalRestScreen.register(key);
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            while (key.method_1436()) {
                // Presses with no player or with field_1755 set are consumed and ignored.
                if (client.field_1724 == null || client.field_1755 != null) continue;
                var form = AbstractGolemForm.get(client.field_1724);
                boolean sharedSocialKey = KeyBindingHelper.getBoundKeyOf(key)
                        .equals(KeyBindingHelper.getBoundKeyOf(client.field_1690.field_26845));
                if (client.field_1724.method_7325() || form == null || !form.supportsStatueControl()
                        || !ClientPlayNetworking.canSend(GolemStatues.TOGGLE)) {
                    if (sharedSocialKey) {
                        // Hand the press back to the social interactions key sharing this binding.
                        var socialKey =
                                (GolemStatueKeyAccessor) client.field_1690.field_26845;
                        // Queues at most one press, so repeated rejected presses do not pile up.
                        if (socialKey.welsaRio$queuedPresses() == 0) {
                            socialKey.welsaRio$queuedPresses(1);
                        }
                    }
                    continue;
                }
                if (sharedSocialKey) {
                    while (client.field_1690.field_26845.method_1436()) {}
                }
                ClientPlayNetworking.send(GolemStatues.TOGGLE,
                        PacketByteBufs.create());
            }
        });
    }
}
