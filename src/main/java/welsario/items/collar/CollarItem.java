/*
 * Defines the collar worn in a player's necklace slot. While worn, each tick keeps the collar's
 * infused curse running on the wearer. A cursed or infused collar is bound through ensureBinding.
 * canUnequip refuses to remove a stack that carries the binding curse unless the player is in
 * creative. Right-clicking a collar and the inventory tick of a cursed collar both go through
 * equip. equip only puts a collar on when some necklace slot is empty and no collar is already
 * worn there.
 */
package welsario.items.collar;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

import welsario.entities.player.Announce;

/// A collar for the necklace slot. The curse it is infused with keeps working on its wearer, and Binding
/// holds an infused or cursed collar on until it is cleansed. A cursed collar puts itself on from the inventory.
public class CollarItem extends AccessoryItem {
    /**
     * Collars.CURSED passes true here and TamingCollar passes false.
     */
    private final boolean cursed;

    public CollarItem(boolean cursed) {
        // Max count 1, so decrementing the source by one in equip empties it.
        super(new class_1792.class_1793().method_7889(1));
        this.cursed = cursed;
    }

    public void ensureBinding(class_1799 stack) {
        // Called for cursed or infused collars so that canUnequip keeps them on.
        CleansedEquipment.binding(stack, true);
    }

    private static boolean necklace(SlotData slot) {
        // Flat backends name the slot "necklace". Grouped ones use group/slot, e.g.
        // "chest/necklace" when no backend is set, because group() then returns "chest".
        return CollarSlots.isActive(slot) && slot.slot().method_12832().equals(AccessoryEquipment.isFlatSlot(slot)
                ? CollarSlots.slot() : CollarSlots.group() + "/" + CollarSlots.slot());
    }

    @Override
    public class_1799 method_7854() {
        class_1799 stack = super.method_7854();
        // The cursed collar's default stack is bound from the start.
        if (cursed) ensureBinding(stack);
        return stack;
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) {
        return entity instanceof class_1657 && necklace(slot);
    }

    @Override
    public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData slot) {
        // && binds tighter than ||. A creative player may always take the collar off, and anyone
        // else only when the stack lacks the binding curse.
        return entity instanceof class_1657 player && player.method_7337() || !class_1890.method_8224(stack);
    }

    @Override
    public void onEquip(class_1799 stack, class_1309 entity, SlotData slot) {
        // Runs one tick at once so binding and curse take hold on equip without waiting for the
        // next tick.
        accessoryTick(stack, entity, slot);
    }

    @Override
    public void accessoryTick(class_1799 stack, class_1309 entity, SlotData slot) {
        // Only the server acts, and only for a player wearing it in the active backend's necklace
        // slot.
        if (entity.method_37908().field_9236 || !(entity instanceof class_1657 player) || !necklace(slot)) return;
        // An infusion also binds a non-cursed collar such as the taming collar.
        if (cursed || Collars.infusion(stack) != null) ensureBinding(stack);
        Collars.applyCurse(player, stack);
    }

    public boolean equip(class_3222 player, class_1799 source, boolean automatic) {
        // Dead or spectating players never equip. The automatic path also needs a cursed,
        // uncleansed collar and the game rule allowing auto-equip, while manual use skips those
        // checks.
        if (!player.method_5805() || player.method_7325() || automatic && (!cursed || CleansedEquipment.isCleansed(source)
                || !Collars.canAutoEquip(player))) return false;
        List<CollarSlots.Slot> slots = CollarSlots.get(player);
        // Gives up when no necklace slot is empty or one already holds a collar, so this path
        // never adds a second collar.
        if (slots.stream().noneMatch(slot -> slot.stack().method_7960())
                || slots.stream().anyMatch(slot -> slot.stack().method_7909() instanceof CollarItem)) return false;
        // A null or unchanged Fit means nothing was put on, and the source stack is then left
        // untouched.
        AccessoryEquipment.Fit fit = AccessoryEquipment.forceEquip(player, CollarSlots.group(), CollarSlots.slot(), source,
                stack -> stack.method_7909() instanceof CollarItem, player.method_31548()::method_7398);
        if (fit == null || !fit.changed()) return false;
        // The source shrinks only after a successful fit. markDirty and sendContentUpdates then
        // push the changed inventory and screen to the client.
        source.method_7934(1);
        player.method_31548().method_5431();
        player.field_7512.method_7623();
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14862, player.method_5634(), 0.6f, 1.0f);
        // Only automatic equips send this message.
        if (automatic) Announce.formChangeIgnoreInt(player, class_2561.method_43471("message.ssc-extras.collar.auto_equipped"));
        return true;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The client passes, and the server alone decides success or failure.
        if (world.field_9236) return class_1271.method_22427(stack);
        return player instanceof class_3222 server && equip(server, stack, false)
                ? class_1271.method_22428(stack) : class_1271.method_22431(stack);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Acts only for a cursed collar held in a server player's main inventory. The identity
        // check skips ticks where the index does not point at this very stack.
        if (!cursed || !(entity instanceof class_3222 player) || slot < 0 || slot >= player.method_31548().method_5439()
                || player.method_31548().method_5438(slot) != stack) return;
        // Binding is set even when equip then fails, so a cursed collar carried in the inventory
        // is already bound.
        ensureBinding(stack);
        equip(player, stack, true);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
        BaseTransformativeStatusEffect curse = Collars.infusion(stack);
        // An unknown or missing infusion adds no line, because infusion returns null then.
        if (curse != null) lines.add(class_2561.method_43469("tooltip.ssc-extras.collar.infused",
                class_2561.method_43471(curse.method_5567())).method_27692(class_124.field_1064));
        if (CleansedEquipment.isCleansed(stack))
            lines.add(class_2561.method_43471("tooltip.ssc-extras.cleansed").method_27692(class_124.field_1075));
    }
}
