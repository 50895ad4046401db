/*
 * An EquipmentBackend whose reads all return empty maps, null, false or the empty stack, and whose
 * writes do nothing. canLoaded is true only with connectormod and curios loaded and cclayer
 * absent.
 */
package welsario.items.collar;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3545;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

/// Equipment backend for Curios under Forge's Connector. Curios does not exist on Fabric, so here the backend
/// reports itself unloadable and has no slots.
public final class CuriosCompat implements EquipmentBackend {
    @Override public String id() { return "curios"; }
    public int priority() { return 3000; }
    public boolean canLoaded() {
        FabricLoader loader = FabricLoader.getInstance();
        // A loaded cclayer rules this backend out even when curios is present.
        return loader.isModLoaded("connectormod") && loader.isModLoaded("curios") && !loader.isModLoaded("cclayer");
    }

    @Override public void registerAccessory(class_1792 item, AccessoryItem accessory) {}
    @Override public boolean visible(class_1309 entity, String group, int slot) { return false; }
    @Override public void setSlotModifier(class_1309 entity, String group, UUID instance, double amount) {}
    @Override public Map<class_3545<String, String>, List<class_1799>> allSlots(class_1309 entity) { return Map.of(); }
    @Override public Map<class_3545<String, String>, List<class_1799>> getEntitySlots(class_1309 entity) { return Map.of(); }
    /**
     * The list read returns null rather than an empty list, and CollarSlots.get treats null as no
     * slots.
     */
    @Override public List<class_1799> getEntitySlot(class_1309 entity, String group, String slot) { return null; }
    /**
     * The indexed read returns the empty stack instead of null.
     */
    @Override public class_1799 getEntitySlot(class_1309 entity, String group, String slot, int index) { return class_1799.field_8037; }
    @Override public void setEntitySlot(class_1309 entity, String group, String slot, int index, class_1799 stack) {}
}
