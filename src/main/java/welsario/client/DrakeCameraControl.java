package welsario.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_742;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.golem.DrakeGolem;
import welsario.events.rituals.RitualView;

/** The camera around drake bodies: the first-person body view and the third-person view of a ritual. */
public final class DrakeCameraControl {
    private static boolean externalRitual;
    private static class_5498 previous;

    private DrakeCameraControl() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(RitualView.CHANNEL, (client, handler, buffer, sender) -> {
            boolean active = buffer.readBoolean();
            client.execute(() -> ritualView(client, active));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ritualView(client, false));
    }

    // A ritual watched from outside switches to the third-person view and gives the previous one back after
    private static void ritualView(class_310 client, boolean active) {
        if (active && !externalRitual) {
            previous = client.field_1690.method_31044();
            client.field_1690.method_31043(class_5498.field_26665);
        } else if (!active && externalRitual && previous != null) {
            client.field_1690.method_31043(previous);
            previous = null;
        }
        externalRitual = active;
    }

    public static boolean externalRitual() {
        return externalRitual;
    }

    /** The local player's own body seen from its eyes, where its head and neck must stay out of view. */
    public static boolean firstPersonBody(class_1657 player) {
        class_310 client = class_310.method_1551();
        return player != null && player == client.method_1560()
                && client.field_1690.method_31044().method_31034() && client.field_1755 == null;
    }

    public static boolean firstPersonDrake(class_742 player) {
        return firstPersonBody(player) && (EarthenDrake.stage(player) >= 0 || DrakeGolem.is(player));
    }
}
