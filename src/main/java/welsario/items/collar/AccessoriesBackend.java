/*
 * Adapts SSC accessory items and slot access to the Accessories library. Construction registers
 * every SSC accessory item, hooks slot replacement to SSC's equip and unequip routines, and keeps
 * soulbound stacks when drops are decided. Slot reads and writes translate SSC's logical slot
 * names to Accessories container names through physical(). logical() maps container names back
 * when slots are listed, and slot modifiers are stored as persistent attribute modifiers on the
 * same containers.
 */
package welsario.items.collar;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.Accessory;
import io.wispforest.accessories.api.DropRule;
import io.wispforest.accessories.api.events.AccessoryChangeCallback;
import io.wispforest.accessories.api.events.OnDropCallback;
import io.wispforest.accessories.api.events.SlotStateChange;
import io.wispforest.accessories.api.slot.SlotReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.registry.RegistryEntryAddedCallback;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.items.drakes.SoulboundEquipment;

/// Equipment backend on top of the Accessories library.
public final class AccessoriesBackend implements EquipmentBackend {
    AccessoriesBackend() {
        // This loop covers items already registered, and the callback below covers items added to
        // the item registry later, so registration order does not matter.
        for (class_1792 item : class_7923.field_41178) registerSscItem(item);
        RegistryEntryAddedCallback.event(class_7923.field_41178).register(
                (rawId, identifier, item) -> registerSscItem(item));
        // Hands this backend to AccessoryUtils under the id "accessories" before asking it to
        // recalculate.
        AccessoryUtils.registerAccessoryMod(id(), this);
        AccessoryUtils.reCalcAccessoryMod();
        AccessoryChangeCallback.EVENT.register((previous, current, reference, change) -> {
            // Only replacements on player entities on the server are handled. The old item's
            // unequip runs before the new item's equip, and each runs only when AccessoryUtils
            // allows auto-execution for that item.
            if (change != SlotStateChange.REPLACEMENT || !(reference.entity() instanceof class_1657 player)
                    || player.method_37908().field_9236) return;
            class_2960 oldItem = class_7923.field_41178.method_10221(previous.method_7909());
            class_2960 newItem = class_7923.field_41178.method_10221(current.method_7909());
            if (AccessoryUtils.CanAutoExecute(oldItem, id()))
                AccessoryUtils.onPlayerUnEquip(player, oldItem, id());
            if (AccessoryUtils.CanAutoExecute(newItem, id()))
                AccessoryUtils.onPlayerEquip(player, newItem, id());
        });
        // Soulbound stacks are always kept; every other stack keeps the rule Accessories proposed.
        OnDropCallback.EVENT.register((rule, stack, reference, source) ->
                SoulboundEquipment.bound(stack) ? DropRule.KEEP : rule);
    }

    private void registerSscItem(class_1792 raw) {
        if (raw instanceof AccessoryItem item) registerAccessory(raw, item);
    }

    @Override public String id() { return "accessories"; }
    public int priority() { return 3000; }
    public boolean canLoaded() { return true; }

    /// SSC uses strict curio ids as logical slots; Accessories has compatible physical names.
    private static String physical(String logical) { return switch (logical) {
        // The mapping is not a strict round trip. "glove" maps to "hand", which logical() turns
        // into "hands". "ankle" and "aglet" map to "anklet", which comes back unchanged. Names
        // without a case pass through as they are.
        case "head" -> "hat";
        case "body" -> "cape";
        case "hands", "glove" -> "hand";
        case "feet" -> "shoes";
        case "bracelet" -> "wrist";
        case "ankle", "aglet" -> "anklet";
        case "curio" -> "any";
        default -> logical;
    }; }

    private static String logical(String physical) { return switch (physical) {
        case "hat" -> "head";
        case "cape" -> "body";
        case "hand" -> "hands";
        case "shoes" -> "feet";
        case "wrist" -> "bracelet";
        case "any" -> "curio";
        default -> physical;
    }; }

    private static AccessoryItem.SlotData slot(SlotReference reference) {
        // The "accessories" namespace makes AccessoryEquipment.isFlatSlot treat the slot as flat.
        // The path is the logical name and the number is the slot index; for example, container
        // "hat" at index 0 becomes accessories:head with index 0.
        return new AccessoryItem.SlotData(new class_2960("accessories", logical(reference.slotName())), reference.slot());
    }

    /// Adapt one SSC accessory to Accessories' event interface.
    @Override
    public void registerAccessory(class_1792 item, AccessoryItem behavior) {
        // Each Accessories callback forwards to the SSC behavior with the same stack, the slot's
        // entity and the slot translated by slot().
        AccessoriesAPI.registerAccessory(item, new Accessory() {
            @Override public void tick(class_1799 stack, SlotReference reference) {
                behavior.accessoryTick(stack, reference.entity(), slot(reference));
            }
            @Override public void onEquip(class_1799 stack, SlotReference reference) {
                behavior.onEquip(stack, reference.entity(), slot(reference));
            }
            @Override public void onUnequip(class_1799 stack, SlotReference reference) {
                behavior.onUnequip(stack, reference.entity(), slot(reference));
            }
            @Override public boolean canEquip(class_1799 stack, SlotReference reference) {
                return behavior.canEquip(stack, reference.entity(), slot(reference));
            }
            @Override public boolean canUnequip(class_1799 stack, SlotReference reference) {
                return behavior.canUnequip(stack, reference.entity(), slot(reference));
            }
            @Override public void onBreak(class_1799 stack, SlotReference reference) {
                behavior.onBreak(stack, reference.entity(), slot(reference));
            }
            @Override public DropRule getDropRule(class_1799 stack, SlotReference reference, class_1282 source) {
                // The SSC drop rule is matched by enum constant name, and valueOf throws
                // IllegalArgumentException for a name Accessories does not have.
                return DropRule.valueOf(behavior.getDropRule(stack, reference.entity(), slot(reference)).name());
            }
        });
    }

    private static AccessoriesContainer container(class_1309 entity, String logical) {
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        // Null when the entity has no Accessories capability or no container under the translated
        // name; callers treat null as "no slot".
        return capability == null ? null : capability.getContainers().get(physical(logical));
    }

    @Override public boolean visible(class_1309 entity, String logical, int index) {
        AccessoriesContainer container = container(entity, logical);
        // An out-of-range index gives false instead of failing, so callers may pass any index.
        return container != null && index >= 0 && index < container.getSize() && container.shouldRender(index);
    }

    /// Store Guardian slot expansion as an Accessories persistent modifier.
    @Override
    public void setSlotModifier(class_1309 entity, String logical, UUID uuid, double amount) {
        AccessoriesContainer container = container(entity, logical);
        if (container == null) return;
        class_1322 old = container.getModifiers().get(uuid);
        // Nothing is done when the modifier already has this amount, or when asked to remove one
        // that does not exist. For example, old 2 and amount 2 returns at once, while old 2 and
        // amount 0 removes the modifier without adding a new one.
        if ((old != null && old.method_6186() == amount) || (old == null && amount == 0)) return;
        // The old modifier is removed before the new one is added because the same UUID identifies
        // both; the new amount uses the addition operation.
        container.removeModifier(uuid);
        if (amount != 0)
            container.addPersistentModifier(new class_1322(uuid, "Guardian core slot", amount,
                    class_1322.class_1323.field_6328));
        container.update();
    }

    @Override public Map<class_3545<String, String>, List<class_1799>> allSlots(class_1309 entity) {
        LinkedHashMap<class_3545<String, String>, List<class_1799>> result = new LinkedHashMap<>();
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        // Keys pair an empty group with the logical name, in the container map's iteration order.
        // Each container name is passed back through getEntitySlot, where physical() leaves names
        // such as "hat" or "any" unchanged.
        if (capability != null) for (String name : capability.getContainers().keySet())
            result.put(new class_3545<>("", logical(name)), getEntitySlot(entity, "", name));
        return result;
    }

    @Override public Map<class_3545<String, String>, List<class_1799>> getEntitySlots(class_1309 entity) {
        LinkedHashMap<class_3545<String, String>, List<class_1799>> result = new LinkedHashMap<>();
        // Same slots in the same order as allSlots, but with a null group instead of an empty one.
        allSlots(entity).forEach((key, value) -> result.put(new class_3545<>(null, key.method_15441()), value));
        return result;
    }

    @Override public List<class_1799> getEntitySlot(class_1309 entity, String group, String logical) {
        AccessoriesContainer container = container(entity, logical);
        // A missing container gives an immutable empty list.
        if (container == null) return List.of();
        var stacks = container.getAccessories();
        ArrayList<class_1799> result = new ArrayList<>();
        // The result is a new list, so adding or removing entries never resizes the container;
        // slot contents change only through setEntitySlot.
        for (int i = 0; i < stacks.method_5439(); i++) result.add(stacks.method_5438(i));
        return result;
    }

    /// Reads one slot, checked against the current Accessories container size.
    @Override public class_1799 getEntitySlot(class_1309 entity, String group, String logical, int index) {
        AccessoriesContainer container = container(entity, logical);
        // An out-of-range index or a missing container reads as the empty stack, never null.
        return container == null || index < 0 || index >= container.getSize()
                ? class_1799.field_8037 : container.getAccessories().method_5438(index);
    }

    /// Writes one Accessories slot and marks the container changed.
    @Override public void setEntitySlot(class_1309 entity, String group, String logical, int index, class_1799 stack) {
        AccessoriesContainer container = container(entity, logical);
        // Invalid targets are ignored silently, so a caller must reread the slot to learn whether
        // the write happened, as AccessoryEquipment.replace does.
        if (container == null || index < 0 || index >= container.getSize()) return;
        container.getAccessories().method_5447(index, stack);
        container.markChanged(false);
    }
}
