package welsario.items.infusion;

import net.minecraft.class_1304;

/// Where an infused stack acts: the bare main hand for the weapon and the tools, or an empty armour slot.
public enum InfusionSlot {
    WEAPON(null),
    PICKAXE(null),
    AXE(null),
    SHOVEL(null),
    HOE(null),
    HEAD(class_1304.field_6169),
    CHEST(class_1304.field_6174),
    LEGS(class_1304.field_6172),
    FEET(class_1304.field_6166);

    private final class_1304 equipment;

    InfusionSlot(class_1304 equipment) {
        this.equipment = equipment;
    }

    public boolean armor() {
        return equipment != null;
    }

    /// The armour slot it stands in for, null for the hand.
    public class_1304 equipment() {
        return equipment;
    }
}
