package welsario.items.collar;

import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

/// The necklace slots collars are worn in, read through the active accessory backend.
public final class CollarSlots {
    public record Slot(int index, class_1799 stack) {
    }

    private CollarSlots() {}

    /// Only slots of the active backend count, so an item reached through two accessory mods acts once.
    public static boolean isActive(AccessoryItem.SlotData slot) {
        return slot.slot().method_12836().equals(AccessoryEquipment.slotNamespace());
    }

    public static String group() {
        return AccessoryEquipment.backend() == null ? "chest" : "";
    }

    public static String slot() {
        return "necklace";
    }

    public static List<Slot> get(class_1657 player) {
        var io = AccessoryEquipment.slots();
        List<class_1799> stacks = io == null ? null : io.getEntitySlot(player, group(), slot());
        List<Slot> slots = new ArrayList<>();
        if (stacks != null) for (int i = 0; i < stacks.size(); i++) slots.add(new Slot(i, stacks.get(i)));
        return slots;
    }

    /// The first worn collar whose slot is shown, or an empty stack.
    public static class_1799 visibleCollar(class_1657 player) {
        for (Slot slot : get(player))
            if (slot.stack().method_7909() instanceof CollarItem && (AccessoryEquipment.backend() == null
                    || AccessoryEquipment.backend().visible(player, slot(), slot.index()))) return slot.stack();
        return class_1799.field_8037;
    }

    /// Moves collars an older version left in Trinkets slots into the active backend's necklace slot.
    public static void recoverLegacy(class_3222 player) {
        if (AccessoryEquipment.backend() == null) return;
        List<class_1799> found = new ArrayList<>();
        TrinketsApi.getTrinketComponent(player).ifPresent(component -> component.getInventory().values()
                .forEach(slots -> slots.values().forEach(inventory -> {
                    for (int i = 0; i < inventory.size(); i++) {
                        if (!(inventory.getStack(i).method_7909() instanceof CollarItem)) continue;
                        found.add(inventory.getStack(i));
                        inventory.setStack(i, class_1799.field_8037);
                    }
                })));
        for (class_1799 collar : found) {
            AccessoryEquipment.Fit fit = AccessoryEquipment.forceEquip(player, group(), slot(), collar);
            if (fit == null || !fit.changed()) player.method_31548().method_7398(collar);
        }
    }
}
