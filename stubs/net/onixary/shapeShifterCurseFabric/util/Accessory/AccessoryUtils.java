package net.onixary.shapeShifterCurseFabric.util.Accessory;

// Stand-in for Shape Shifter Curse's AccessoryUtils; not SSC's code: the accessory mods SSC can read and write slots
// through (AccessoryIO by id), the one in use (nowAccessoryMod: the loadable one of highest priority), and SSC's own
// Trinkets backend "trinkets" (slots named by group and slot, e.g. "chest"/"necklace"), under which every
// AccessoryItem is a trinket whose SlotData is "trinkets:<group>/<slot>".

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.Trinket;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.registry.RegistryEntryAddedCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

public final class AccessoryUtils {
	private static final Map<String, AccessoryIO> ACCESSORY_MODS = new LinkedHashMap<>();
	public static AccessoryIO nowAccessoryMod;

	static {
		registerAccessoryMod("trinkets", new TrinketsIO());
		reCalcAccessoryMod();
		for (class_1792 item : class_7923.field_41178) registerTrinket(item);
		RegistryEntryAddedCallback.event(class_7923.field_41178).register((rawId, id, item) -> registerTrinket(item));
	}

	private AccessoryUtils() {
	}

	public static void registerAccessoryMod(String id, AccessoryIO io) {
		ACCESSORY_MODS.put(id, io);
	}

	public static void reCalcAccessoryMod() {
		AccessoryIO best = null;
		for (AccessoryIO io : ACCESSORY_MODS.values()) {
			if (io.canLoaded() && (best == null || io.priority() > best.priority())) best = io;
		}
		nowAccessoryMod = best;
	}

	// The item is an AccessoryItem and modId names the accessory mod in use.
	public static boolean CanAutoExecute(class_2960 item, String modId) {
		return class_7923.field_41178.method_10223(item) instanceof AccessoryItem && nowAccessoryMod != null
			&& nowAccessoryMod == ACCESSORY_MODS.get(modId);
	}

	// SSC's own equip and unequip actions for its accessories; this stand-in has none beyond the items' hooks.
	public static void onPlayerEquip(class_1657 player, class_2960 item, String modId) {
	}

	public static void onPlayerUnEquip(class_1657 player, class_2960 item, String modId) {
	}

	private static void registerTrinket(class_1792 item) {
		if (item instanceof AccessoryItem accessory) TrinketsApi.registerTrinket(item, new Trinket() {
			public void tick(class_1799 stack, SlotReference slot, class_1309 entity) {
				accessory.accessoryTick(stack, entity, slotData(slot));
			}

			public void onEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
				accessory.onEquip(stack, entity, slotData(slot));
			}

			public void onUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
				accessory.onUnequip(stack, entity, slotData(slot));
			}

			public boolean canEquip(class_1799 stack, SlotReference slot, class_1309 entity) {
				return accessory.canEquip(stack, entity, slotData(slot));
			}

			public boolean canUnequip(class_1799 stack, SlotReference slot, class_1309 entity) {
				return accessory.canUnequip(stack, entity, slotData(slot));
			}
		});
	}

	private static AccessoryItem.SlotData slotData(SlotReference slot) {
		return new AccessoryItem.SlotData(new class_2960("trinkets", slot.inventory().getGroup() + "/" + slot.inventory().getSlot()), slot.index());
	}

	public interface AccessoryIO {
		// Every slot with its stacks, keyed by (group, slot).
		Map<class_3545<String, String>, List<class_1799>> getEntitySlots(class_1309 entity);

		// The stacks of the slot, in order; null when the entity has no such slot.
		List<class_1799> getEntitySlot(class_1309 entity, String group, String slot);

		class_1799 getEntitySlot(class_1309 entity, String group, String slot, int index);

		void setEntitySlot(class_1309 entity, String group, String slot, int index, class_1799 stack);

		int priority();

		boolean canLoaded();
	}

	private static final class TrinketsIO implements AccessoryIO {
		private static TrinketInventory inventory(class_1309 entity, String group, String slot) {
			return TrinketsApi.getTrinketComponent(entity).map(TrinketComponent::getInventory).map(groups -> groups.get(group))
				.map(slots -> slots.get(slot)).orElse(null);
		}

		public Map<class_3545<String, String>, List<class_1799>> getEntitySlots(class_1309 entity) {
			Map<class_3545<String, String>, List<class_1799>> result = new LinkedHashMap<>();
			TrinketsApi.getTrinketComponent(entity).ifPresent(component -> component.getInventory().forEach((group, slots) ->
				slots.forEach((slot, inventory) -> result.put(new class_3545<>(group, slot), getEntitySlot(entity, group, slot)))));
			return result;
		}

		public List<class_1799> getEntitySlot(class_1309 entity, String group, String slot) {
			TrinketInventory inventory = inventory(entity, group, slot);
			if (inventory == null) return null;
			List<class_1799> stacks = new ArrayList<>();
			for (int i = 0; i < inventory.size(); i++) stacks.add(inventory.getStack(i));
			return stacks;
		}

		public class_1799 getEntitySlot(class_1309 entity, String group, String slot, int index) {
			TrinketInventory inventory = inventory(entity, group, slot);
			return inventory == null ? class_1799.field_8037 : inventory.getStack(index);
		}

		public void setEntitySlot(class_1309 entity, String group, String slot, int index, class_1799 stack) {
			TrinketInventory inventory = inventory(entity, group, slot);
			if (inventory != null) inventory.setStack(index, stack);
		}

		public int priority() {
			return 1000;
		}

		public boolean canLoaded() {
			return FabricLoader.getInstance().isModLoaded("trinkets");
		}
	}
}
