/*
 * Hooks the energy bar into Forge's overlay event through reflection when the connector mod is
 * loaded, replacing the food_level overlay with it. register() returns false without connector,
 * and GuardianClient then registers its Fabric HUD callback instead. Every Forge class, method and
 * field is resolved before the listener is added, so a missing one fails registration up front.
 */
package welsario.client;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;

final class GuardianForgeHud {
    private GuardianForgeHud() {
    }

    static boolean register() {
        // Without connector, no Forge class is looked up at all.
        if (!FabricLoader.getInstance().isModLoaded("connector")) {
            return false;
        }
        try {
            Class<?> eventType = Class.forName("net.minecraftforge.client.event.RenderGuiOverlayEvent");
            Class<?> preEventType = Class.forName("net.minecraftforge.client.event.RenderGuiOverlayEvent$Pre");
            Class<?> priorityType = Class.forName("net.minecraftforge.eventbus.api.EventPriority");
            Method overlay = eventType.getMethod("getOverlay");
            Method id = Class.forName("net.minecraftforge.client.gui.overlay.NamedGuiOverlay").getMethod("id");
            Method context = eventType.getMethod("getGuiGraphics");
            Method cancel = Class.forName("net.minecraftforge.eventbus.api.Event")
                    .getMethod("setCanceled", boolean.class);
            Consumer<Object> listener = event -> {
                if (!GuardianClient.energy()) {
                    return;
                }
                try {
                    // Only the food_level overlay's pre-event is handled; all other overlays pass
                    // through untouched.
                    if (!id.invoke(overlay.invoke(event)).toString().equals("minecraft:food_level")) {
                        return;
                    }
                    class_310 client = class_310.method_1551();
                    if (client.field_1690.field_1842 || client.field_1724.method_7337()
                            || client.field_1724.method_7325()) {
                        return;
                    }
                    GuardianClient.energyBar((class_332) context.invoke(event),
                            client.method_22683().method_4486(), client.method_22683().method_4502());
                    // Cancelling the pre-event after drawing stops Forge from drawing the food bar
                    // in the same spot.
                    cancel.invoke(event, true);
                } catch (ReflectiveOperationException exception) {
                    // Consumer cannot throw checked exceptions, so reflection failures inside the
                    // listener are rethrown unchecked.
                    throw new IllegalStateException("Guardian Forge energy display failed", exception);
                }
            };
            Object bus = Class.forName("net.minecraftforge.common.MinecraftForge")
                    .getField("EVENT_BUS").get(null);
            // Adds the listener at NORMAL priority, with false for the receive-cancelled flag, for
            // RenderGuiOverlayEvent.Pre events only.
            Class.forName("net.minecraftforge.eventbus.api.IEventBus")
                    .getMethod("addListener", priorityType, boolean.class, Class.class, Consumer.class)
                    .invoke(bus, priorityType.getField("NORMAL").get(null), false, preEventType, listener);
            return true;
        } catch (ReflectiveOperationException exception) {
            // Once connector is detected, any lookup failure is thrown rather than falling back to
            // the Fabric callback.
            throw new IllegalStateException("Guardian Forge energy display could not register", exception);
        }
    }
}
