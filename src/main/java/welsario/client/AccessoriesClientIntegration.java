/*
 * Must run after the items are registered, since the loop only covers entries present in the
 * registry at call time; matching needs both the AccessoryItem type and the ssc-extras namespace
 * of the item's id.
 */
package welsario.client;

import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

// Turns off Accessories rendering for this mod's accessory items and for one vanilla item.
final class AccessoriesClientIntegration {
    static void register() {
        for (class_1792 item : class_7923.field_41178)
            if (item instanceof AccessoryItem
                    && class_7923.field_41178.method_10221(item).method_12836().equals("ssc-extras"))
                AccessoriesRendererRegistry.registerNoRenderer(item);
        AccessoriesRendererRegistry.registerNoRenderer(class_1802.field_8175);
    }
}
