/*
 * Draws client-side blinkers for a closed blinding rein. active requires the local player to be
 * alive, to be the camera entity and to have a closed rein equipped. blind adds the camera's
 * method_19333 check. renderBlinkers paints dark side panels only when the perspective check
 * passes as well.
 */
package welsario.client;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;

import welsario.items.drakes.BlindingRein;
import welsario.items.drakes.DrakeEquipment;

/** Draws blinkers over the client view while a closed blinding rein is equipped. */
public final class BlindingReinVision {
    private BlindingReinVision() {}
    public static boolean active() {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && client.field_1724.method_5805()
            && client.method_1560() == client.field_1724
            && BlindingRein.closed(DrakeEquipment.equipped(client.field_1724,
                DrakeEquipment.BLINDING_REIN));
    }

    public static boolean blind(class_4184 camera) { return camera.method_19333() && active(); }
    public static void renderBlinkers(class_332 context) {
        class_310 client = class_310.method_1551();
        if (!client.field_1690.method_31044().method_31034() || !active()) return;

        int width = context.method_51421(), height = context.method_51443();
        // The clear opening is 44% of the width, capped at the height, and centred. The panels are
        // drawn in 2-pixel rows, with an inset that grows with the square of the distance from the
        // vertical centre, reaching 12% of the opening at the top and bottom. For width 1000 and
        // height 600: opening 440, edge 280, top-row inset 332.
        int opening = Math.min(width * 44 / 100, height), edge = (width - opening) / 2;
        for (int y = 0; y < height; y += 2) {
            float distance = Math.abs(y * 2f / height - 1f);
            int inset = edge + (int) (opening * .12f * distance * distance);
            context.method_25294(0, y, inset, Math.min(y + 2, height), 0xFF080605);
            context.method_25294(width - inset, y, width, Math.min(y + 2, height), 0xFF080605);
            // A 2-pixel lighter rim lines the inner edge of each panel.
            context.method_25294(inset - 2, y, inset, Math.min(y + 2, height), 0xFF281B16);
            context.method_25294(width - inset, y, width - inset + 2, Math.min(y + 2, height), 0xFF281B16);
        }
    }
}
