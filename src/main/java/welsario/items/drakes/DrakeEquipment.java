package welsario.items.drakes;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.entities.drakes.DrakeRiding;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CollarSlots;

/// Mount gear worn in accessory slots: reins and blinding rein on the face, saddle and rider's chest on
/// the back, claw tips and shoes on the hands or the feet.
public final class DrakeEquipment {
    public enum Location {
        HEAD("head", "face", "face"),
        BACK("chest", "back", "back"),
        HANDS("hand", "glove", "hands"),
        FEET("feet", "shoes", "feet");

        private final String group, slot, flat;

        Location(String group, String slot, String flat) {
            this.group = group;
            this.slot = slot;
            this.flat = flat;
        }

        /// The accessory backend's slot group: empty for flat backends.
        public String group() { return AccessoryEquipment.backend() != null ? "" : group; }
        public String slot() { return AccessoryEquipment.backend() != null ? flat : slot; }
        boolean matches(AccessoryItem.SlotData data) {
            String name = data.slot().method_12832();
            return AccessoryEquipment.isFlatSlot(data) ? name.equals(flat) : name.equals(group + "/" + slot);
        }
    }

    public static final Gear REINS = new Gear(Location.HEAD);
    public static final BlindingRein BLINDING_REIN = new BlindingRein();
    public static final Gear SADDLE = new Gear(Location.BACK);
    public static final Gear RIDERS_CHEST = new Gear(Location.BACK);
    public static final Gear CLAW_TIPS = new Gear(Location.HANDS, Location.FEET);
    public static final Gear SHOES = new Gear(Location.HANDS, Location.FEET);

    private DrakeEquipment() {}

    private static class_2960 id(String path) { return new class_2960("ssc-extras", path); }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, id("drake_reins"), REINS);
        class_2378.method_10230(class_7923.field_41178, id("blinding_rein"), BLINDING_REIN);
        class_2378.method_10230(class_7923.field_41178, id("drake_saddle"), SADDLE);
        class_2378.method_10230(class_7923.field_41178, id("riders_chest"), RIDERS_CHEST);
        class_2378.method_10230(class_7923.field_41178, id("claw_tips"), CLAW_TIPS);
        class_2378.method_10230(class_7923.field_41178, id("drake_shoes"), SHOES);
        AccessoryEquipment.register(REINS, BLINDING_REIN, SADDLE, RIDERS_CHEST, CLAW_TIPS, SHOES);
        // A plain saddle fits the saddle slot as well.
        AccessoryEquipment.register(class_1802.field_8175, SADDLE);
        class_2378.method_10230(class_7923.field_41176, id("soulbound"), SoulboundEquipment.SOULBOUND);
        class_2378.method_10230(class_7923.field_41174, id("total_feralized"), BeastizationCatalyst.TOTAL_FERALIZED);
        class_2378.method_10230(class_7923.field_41178, id("beastization_catalyst"), BeastizationCatalyst.ITEM);
        class_2378.method_10230(class_7923.field_41178, id("sentient_catalyst"), SentientCatalyst.ITEM);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            for (class_1792 item : List.of(REINS, BLINDING_REIN, SADDLE, RIDERS_CHEST, CLAW_TIPS, SHOES,
                    BeastizationCatalyst.ITEM, SentientCatalyst.ITEM)) entries.method_45421(item);
        });
    }

    /// The accessory slot reader and writer in use, or null without one.
    public static AccessoryUtils.AccessoryIO slots() {
        return AccessoryEquipment.slots();
    }

    /// The piece worn in its first location (the hands for claw tips and shoes; a plain saddle counts as
    /// the saddle), or an empty stack.
    public static class_1799 equipped(class_1657 player, class_1792 item) {
        return item instanceof Gear gear ? find(player, item, gear.locations[0], false) : class_1799.field_8037;
    }

    public static boolean visible(class_1657 player, class_1792 item) {
        return item instanceof Gear gear && !find(player, item, gear.locations[0], true).method_7960();
    }

    /// The drake saddle or a plain saddle in the saddle slot.
    public static class_1799 saddle(class_1657 player) {
        return find(player, SADDLE, Location.BACK, false);
    }

    public static class_1799 footClaws(class_1657 player) {
        return find(player, CLAW_TIPS, Location.FEET, false);
    }

    public static boolean footClawsVisible(class_1657 player) {
        return !find(player, CLAW_TIPS, Location.FEET, true).method_7960();
    }

    public static boolean isReins(class_1799 stack) {
        return stack.method_31574(REINS) || stack.method_31574(BLINDING_REIN);
    }

    /// The first stack of {@code item} in a location's slots; with {@code visible}, only a shown one.
    public static class_1799 find(class_1657 player, class_1792 item, Location location, boolean visible) {
        var io = slots();
        var stacks = io == null ? null : io.getEntitySlot(player, location.group(), location.slot());
        if (stacks == null) return class_1799.field_8037;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            boolean match = stack.method_31574(item) || item == SADDLE && stack.method_31574(class_1802.field_8175);
            if (match && (!visible || AccessoryEquipment.backend() == null
                    || AccessoryEquipment.backend().visible(player, location.slot(), i))) return stack;
        }
        return class_1799.field_8037;
    }

    /// A piece of mount gear and the locations it may be worn in.
    public static class Gear extends AccessoryItem {
        final Location[] locations;

        Gear(Location... locations) {
            super(new class_1792.class_1793().method_7889(1));
            this.locations = locations;
        }

        @Override
        public boolean canEquip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
            if (!(entity instanceof class_1657) || !CollarSlots.isActive(slot)) return false;
            for (Location location : locations) if (location.matches(slot)) return true;
            return false;
        }

        /// A saddle put on or taken off changes whether a mount form stands on all fours.
        @Override
        public void onEquip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
            if (entity instanceof class_1657 player) ((DrakeRiding.State) player).welsaRio$refreshMountStance();
        }

        @Override
        public void onUnequip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
            if (entity instanceof class_1657 player) ((DrakeRiding.State) player).welsaRio$refreshMountStance();
        }
    }
}
