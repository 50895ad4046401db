/*
 * Connects the Accessories mod to the shared equipment interface. The constructor wraps every SSC
 * accessory item, both those already registered and those added later, in an Accessories adapter.
 * It also registers this backend with AccessoryUtils, forwards slot replacements to the equip and
 * unequip hooks, and keeps soulbound stacks on drop. Slot names are translated in both directions:
 * callers use logical names, and Accessories containers use physical names. Modifiers and stack
 * reads and writes all go through the container found for a slot name, and each one turns a
 * missing capability or container into a no-op, an empty result or false.
 */
package welsario.collar;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.Accessory;
import io.wispforest.accessories.api.DropRule;
import io.wispforest.accessories.api.events.AccessoryChangeCallback;
import io.wispforest.accessories.api.events.OnDropCallback;
import io.wispforest.accessories.api.events.SlotStateChange;
import io.wispforest.accessories.api.slot.SlotReference;
import io.wispforest.accessories.impl.ExpandedSimpleContainer;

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
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.drake.SoulboundEquipment;

public final class AccessoriesBackend implements EquipmentBackend {
    AccessoriesBackend() {
        // Walking the items already in the registry and also listening for later additions covers
        // items registered both before and after this backend is built. The registration with
        // AccessoryUtils comes before the recalculation so that the recalculation can see this
        // backend.
        class_7923.field_41178.forEach(this::registerSscItem);
        RegistryEntryAddedCallback.event((class_2378<class_1792>) class_7923.field_41178)
            .register((rawId, id, item) -> registerSscItem(item));
        AccessoryUtils.registerAccessoryMod(id(), this);
        AccessoryUtils.reCalcAccessoryMod();

        AccessoryChangeCallback.EVENT.register((previous, current, reference, change) -> {
            // Only full replacements reach the auto-equip hooks, and only for players who pass the
            // world check. The old item is unequipped before the new one is equipped, so the old
            // effects end before the new ones start. CanAutoExecute checks each side on its own,
            // so a swap may fire one hook, both or neither.
            if (change != SlotStateChange.REPLACEMENT
                || !(reference.entity() instanceof class_1657 player)
                || player.method_37908().field_9236
            ) return;

            var oldId = class_7923.field_41178.method_10221(previous.method_7909());
            var newId = class_7923.field_41178.method_10221(current.method_7909());
            if (AccessoryUtils.CanAutoExecute(oldId, id())) {
                AccessoryUtils.onPlayerUnEquip(player, oldId, id());
            }
            if (AccessoryUtils.CanAutoExecute(newId, id())) {
                AccessoryUtils.onPlayerEquip(player, newId, id());
            }
        });

        // Soulbound stacks are always kept; everything else follows the given rule.
        OnDropCallback.EVENT.register((rule, stack, reference, source) ->
            SoulboundEquipment.bound(stack) ? DropRule.KEEP : rule);
    }

    private void registerSscItem(class_1792 item) {
        if (item instanceof AccessoryItem accessory) registerAccessory(item, accessory);
    }

    /**
     * This string is also the namespace that slot() puts on SlotData and the value that
     * usesAccessories compares against.
     */
    @Override public String id() { return "accessories"; }
    public int priority() { return 3000; }
    public boolean canLoaded() { return true; }

    /**
     * Maps a logical name to an Accessories container name, and any unknown name passes through
     * unchanged. It is not an exact inverse of logical(). For example, "glove" becomes "hand",
     * which logical() turns into "hands", and "ankle" becomes "anklet", which logical() leaves as
     * "anklet".
     */
    private static String physical(String name) {
        return switch (name) {
            case "head" -> "hat";
            case "body" -> "cape";
            case "hands", "glove" -> "hand";
            case "feet" -> "shoes";
            case "bracelet" -> "wrist";
            case "ankle", "aglet" -> "anklet";
            case "curio" -> "any";
            default -> name;
        };
    }

    private static String logical(String name) {
        return switch (name) {
            case "hat" -> "head";
            case "cape" -> "body";
            case "hand" -> "hands";
            case "shoes" -> "feet";
            case "wrist" -> "bracelet";
            case "any" -> "curio";
            default -> name;
        };
    }

    /**
     * Builds the SlotData that the SSC behaviours expect: the logical slot name under the
     * "accessories" namespace, together with the slot index from the reference.
     */
    private static AccessoryItem.SlotData slot(SlotReference reference) {
        return new AccessoryItem.SlotData(
            new class_2960("accessories", logical(reference.slotName())),
            reference.slot());
    }

    /**
     * Each Accessories callback converts its SlotReference into the entity and SlotData and then
     * hands the call to the same SSC behaviour instance.
     */
    @Override
    public void registerAccessory(class_1792 item, AccessoryItem behavior) {
        AccessoriesAPI.registerAccessory(item, new Accessory() {
            public void tick(class_1799 stack, SlotReference reference) {
                behavior.accessoryTick(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public void onEquip(class_1799 stack, SlotReference reference) {
                behavior.onEquip(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public void onUnequip(class_1799 stack, SlotReference reference) {
                behavior.onUnequip(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public boolean canEquip(class_1799 stack, SlotReference reference) {
                return behavior.canEquip(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public boolean canUnequip(class_1799 stack, SlotReference reference) {
                return behavior.canUnequip(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public void onBreak(class_1799 stack, SlotReference reference) {
                behavior.onBreak(stack, reference.entity(), AccessoriesBackend.slot(reference));
            }
            public DropRule getDropRule(
                class_1799 stack,
                SlotReference reference,
                class_1282 source
            ) {
                // The two drop-rule enums are bridged by constant name. valueOf throws
                // IllegalArgumentException if the behaviour returns a name that DropRule does not
                // have.
                var result = behavior.getDropRule(stack, reference.entity(), AccessoriesBackend.slot(reference));
                return DropRule.valueOf(result.name());
            }
        });
    }

    /**
     * Returns null when the entity has no Accessories capability or has no container under the
     * physical name.
     */
    private static AccessoriesContainer container(class_1309 entity, String slot) {
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        return capability == null
            ? null
            : capability.getContainers().get(physical(slot));
    }

    @Override
    public boolean visible(class_1309 entity, String slot, int index) {
        AccessoriesContainer container = container(entity, slot);
        // A missing container or an index outside 0 to size minus 1 counts as not visible, so the
        // container is never asked about an invalid index.
        return container != null
            && index >= 0
            && index < container.getSize()
            && container.shouldRender(index);
    }

    @Override
    public void setSlotModifier(class_1309 entity, String slot, UUID id, double amount) {
        AccessoriesContainer container = container(entity, slot);
        if (container == null) return;
        // Skips all work when nothing would change: either a modifier with this id already has
        // this exact amount, or there is none and the amount is zero. Otherwise the modifier is
        // removed and re-added only when the amount is nonzero. For example, an old value of 2.0
        // with an amount of 0.0 removes the modifier and leaves it removed. update() runs only
        // after an actual change.
        class_1322 old = container.getModifiers().get(id);
        if (old != null && old.method_6186() == amount
            || old == null && amount == 0.0) return;
        container.removeModifier(id);
        if (amount != 0.0) {
            container.addPersistentModifier(new class_1322(
                id, "Guardian core slot", amount, class_1322.class_1323.field_6328));
        }
        container.update();
    }

    @Override
    public Map<class_3545<String, String>, List<class_1799>> allSlots(class_1309 entity) {
        Map<class_3545<String, String>, List<class_1799>> result = new LinkedHashMap<>();
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        // Keys pair an empty group with the logical name. The LinkedHashMap keeps the order of the
        // capability's container keys. The raw container name is passed on and mapped again by
        // physical() inside getEntitySlot.
        if (capability != null) {
            for (String name : capability.getContainers().keySet()) {
                result.put(new class_3545<>("", logical(name)),
                    getEntitySlot(entity, "", name));
            }
        }
        return result;
    }

    @Override
    public Map<class_3545<String, String>, List<class_1799>> getEntitySlots(class_1309 entity) {
        Map<class_3545<String, String>, List<class_1799>> result = new LinkedHashMap<>();
        // Holds the same entries as allSlots, but each key has a null group in place of the empty
        // string.
        allSlots(entity).forEach((key, stacks) -> result.put(
            new class_3545<>(null, key.method_15441()), stacks));
        return result;
    }

    @Override
    public List<class_1799> getEntitySlot(class_1309 entity, String group, String name) {
        AccessoriesContainer container = container(entity, name);
        // Returns a new list filled in container order. A missing container gives an empty
        // immutable list.
        if (container == null) return List.of();
        ExpandedSimpleContainer stacks = container.getAccessories();
        List<class_1799> result = new ArrayList<>();
        for (int i = 0; i < stacks.method_5439(); i++) result.add(stacks.method_5438(i));
        return result;
    }

    @Override
    public class_1799 getEntitySlot(class_1309 entity, String group, String name, int index) {
        AccessoriesContainer container = container(entity, name);
        // An invalid index or a missing container gives the empty stack instead of throwing.
        return container == null || index < 0 || index >= container.getSize()
            ? class_1799.field_8037
            : container.getAccessories().method_5438(index);
    }

    @Override
    public void setEntitySlot(
        class_1309 entity,
        String group,
        String name,
        int index,
        class_1799 stack
    ) {
        AccessoriesContainer container = container(entity, name);
        // Writes that are out of range or have no container are silently dropped.
        // markChanged(false) runs only after a real write.
        if (container == null || index < 0 || index >= container.getSize()) return;
        container.getAccessories().method_5447(index, stack);
        container.markChanged(false);
    }
}
