package welsario.client;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_746;

import welsario.entities.golem.DrakeGolemBody;
import welsario.items.statue.StatueCrates;

public final class RestrictedVision {
    private RestrictedVision() {}

    /** Whether the local player is alive and packed in a statue crate. */
    public static boolean crated() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && player.method_5805() && StatueCrates.packed(player);
    }

    public static boolean blind(class_4184 camera) {
        // && binds tighter than ||. Eyeless alone blinds, while crating blinds only when
        // camera.method_19333() is true.
        return eyeless() || camera.method_19333() && crated() || BlindingReinVision.blind(camera);
    }

    /** Whether the local player's Drake Golem body has sealed sight. */
    public static boolean eyeless() {
        return DrakeGolemBody.sealedSight(class_310.method_1551().field_1724);
    }

    public static boolean firstPerson() {
        // Both must hold: the perspective check, and either crating or an active blinding rein.
        return class_310.method_1551().field_1690.method_31044().method_31034()
            && (crated() || BlindingReinVision.active());
    }

    /** Whether a first-person vision overlay must be drawn. */
    public static boolean overlayRequired() {
        return firstPerson();
    }

    /** Draws a black screen while crated, otherwise the blinding rein blinkers. */
    public static void renderOverlay(class_332 gui) {
        if (!overlayRequired()) {
            return;
        }
        // Crating takes precedence when both it and the blinkers apply.
        if (crated()) {
            // 0xff000000 is opaque black, filled over the whole GUI size.
            gui.method_25294(0, 0, gui.method_51421(), gui.method_51443(), 0xff000000);
        } else {
            BlindingReinVision.renderBlinkers(gui);
        }
    }
}
