/*
 * Registers the metal cuffs, adds them to a creative item group, and lets players equip them in
 * the active backend's wrist or ankle slots. equipped scans the arm or leg slot list for the first
 * cuffs, optionally only shown ones. The engraving uses the dyed colour when present, else
 * ENGRAVING.
 */
package welsario.items.cuffs;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CollarSlots;

/// Metal cuffs worn on the wrists or ankles, with an engraving that takes dye like leather.
public final class MetalCuffs extends AccessoryItem implements class_1768 {
    public static final int ENGRAVING = 0x5A5A5A;
    public static final MetalCuffs ITEM = new MetalCuffs();

    private MetalCuffs() {
        super(new class_1792.class_1793().method_7889(1));
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "metal_cuffs"), ITEM);
        AccessoryEquipment.register(ITEM);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> entries.method_45421(ITEM));
    }

    /**
     * With a backend set, the group is empty and the slot is "bracelet" or "anklet". Without one,
     * it is "hand"/"wrist" or "feet"/"ankle".
     */
    private static String group(boolean legs) { return AccessoryEquipment.backend() != null ? "" : legs ? "feet" : "hand"; }
    private static String slot(boolean legs) { return AccessoryEquipment.backend() == null ? legs ? "ankle" : "wrist" : legs ? "anklet" : "bracelet"; }

    /// The cuffs worn on the legs or the arms; with {@code visible}, only shown ones.
    public static class_1799 equipped(class_1657 player, boolean legs, boolean visible) {
        var io = AccessoryEquipment.slots();
        var stacks = io == null ? null : io.getEntitySlot(player, group(legs), slot(legs));
        // No slot reader, or no such slot, yields the empty stack.
        if (stacks == null) return class_1799.field_8037;
        for (int i = 0; i < stacks.size(); i++)
            if (stacks.get(i).method_31574(ITEM) && (!visible || AccessoryEquipment.backend() == null
                    || AccessoryEquipment.backend().visible(player, slot(legs), i))) return stacks.get(i);
        return class_1799.field_8037;
    }

    public static int engravingColor(class_1799 stack) {
        // Stacks of any other item get the default ENGRAVING colour.
        return stack.method_7909() instanceof MetalCuffs cuffs ? cuffs.method_7800(stack) : ENGRAVING;
    }

    @Override
    public int method_7800(class_1799 stack) {
        // Undyed cuffs use ENGRAVING instead of DyeableItem's own default.
        return method_7801(stack) ? class_1768.super.method_7800(stack) : ENGRAVING;
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) {
        if (!(entity instanceof class_1657) || !CollarSlots.isActive(slot)) return false;
        String name = slot.slot().method_12832();
        // The accepted names mirror group() and slot(): bare names for flat slots and "group/slot"
        // paths otherwise.
        return AccessoryEquipment.isFlatSlot(slot) ? name.equals("bracelet") || name.equals("anklet")
                : name.equals("hand/wrist") || name.equals("feet/ankle");
    }
}
