package welsario.items.collar;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3545;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

/**
 * The slice of an accessory mod this collar needs: enumerating slots and
 * their equipped items, querying a slot's visibility, setting a slot's
 * modifier, registering the items it adopts, and the accessory read/write
 * I/O. Each backend implements this over its own mod's API.
 */
public interface EquipmentBackend extends AccessoryUtils.AccessoryIO {

    String id();

    /**
     * Adopts the item into this backend's accessory system with the given accessory behaviour.
     */
    void registerAccessory(class_1792 item, AccessoryItem accessory);

    /**
     * Whether the given slot index in the named group is visible on the entity.
     */
    boolean visible(class_1309 entity, String group, int slot);

    /**
     * Applies amount as the group's modifier under the given instance id.
     */
    void setSlotModifier(class_1309 entity, String group, UUID instance, double amount);

    /** Every slot on {@code entity} with its stacks, keyed by a pair of strings naming the slot. */
    Map<class_3545<String, String>, List<class_1799>> allSlots(class_1309 entity);
}
