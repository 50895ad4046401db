package welsario.items.infusion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2680;

import welsario.entities.player.bodymorph.Claws;
import welsario.items.inventory.EmptySlot;

/// Infused stacks act for a bare main hand or an empty armour slot.
public final class Infusions {
    private static final String NATURAL_SPEED = "WelsaRioNaturalSpeed";

    private Infusions() {
    }

    public static InfusionInventory inventory(class_1657 player) {
        return InfusionComponents.KEY.get(player);
    }

    /// The stack of the slot while the place it stands in for is bare, else an empty stack.
    public static class_1799 active(class_1657 player, InfusionSlot slot) {
        class_1799 stack = inventory(player).get(slot);
        boolean bare = slot.armor()
                ? player.method_31548().field_7548.get(slot.equipment().method_5927()).method_7960()
                : EmptySlot.bareMainHand(player);
        return bare ? stack : class_1799.field_8037;
    }

    public static class_1799 combatWeapon(class_1657 player) {
        return active(player, InfusionSlot.WEAPON);
    }

    /// The fastest infused or natural tool for the block, or an empty stack when none beats the bare hand.
    public static class_1799 tool(class_1657 player, class_2680 state) {
        List<class_1799> tools = new ArrayList<>();
        for (InfusionSlot slot : InfusionSlot.values())
            if (!slot.armor() && slot != InfusionSlot.WEAPON) tools.add(active(player, slot));
        tools.add(Claws.tool(player));
        class_1799 best = class_1799.field_8037;
        float fastest = 1.0F;
        for (class_1799 tool : tools) {
            float speed = tool.method_7960() ? 0.0F : tool.method_7924(state) * naturalSpeed(tool);
            if (speed > fastest) {
                fastest = speed;
                best = tool;
            }
        }
        return best;
    }

    /// A tool the body grows itself: it never wears out, and works at the given share of the item's speed.
    public static class_1799 naturalTool(class_1792 item, float speed) {
        class_1799 stack = new class_1799(item);
        stack.method_7948().method_10556("Unbreakable", true);
        stack.method_7948().method_10548(NATURAL_SPEED, speed);
        return stack;
    }

    private static float naturalSpeed(class_1799 stack) {
        return stack.method_7985() && stack.method_7969().method_10545(NATURAL_SPEED) ? stack.method_7969().method_10583(NATURAL_SPEED) : 1.0F;
    }

    /// After the infused stack acted: drops broken stacks, refreshes the weapon's attributes and syncs.
    public static void changed(class_1657 player) {
        InfusionInventory inventory = inventory(player);
        inventory.clearBroken();
        inventory.refreshAttributes();
        if (!player.method_37908().field_9236) InfusionComponents.KEY.sync(player);
    }

    /// The stack enchantments read for a slot: the worn one, else the infused armour of an empty armour slot.
    public static class_1799 enchantmentEquipment(class_1657 player, class_1304 slot) {
        class_1799 worn = player.method_6118(slot);
        if (!worn.method_7960() || slot.method_5925() != class_1304.class_1305.field_6178) return worn;
        for (InfusionSlot infusion : InfusionSlot.values())
            if (infusion.equipment() == slot) return active(player, infusion);
        return worn;
    }

    /// The armour list with each empty slot filled by its infused armour.
    public static Iterable<class_1799> armor(class_1657 player, Iterable<class_1799> worn) {
        List<class_1799> armor = new ArrayList<>();
        for (class_1799 stack : worn) armor.add(stack);
        for (InfusionSlot slot : InfusionSlot.values()) {
            int index = slot.armor() ? slot.equipment().method_5927() : -1;
            if (index >= 0 && index < armor.size() && armor.get(index).method_7960()) armor.set(index, inventory(player).get(slot));
        }
        return armor;
    }
}
