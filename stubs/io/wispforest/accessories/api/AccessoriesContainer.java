package io.wispforest.accessories.api;

// Stand-in for Accessories' AccessoriesContainer; not the library's code: the stacks of one named slot of an entity.
// Its size is its slot type's amount plus the amounts of its modifiers (applied by update(); stacks that no longer
// fit go to the player's inventory). Whenever a stack is set (or markChanged/tick) the slots are compared with what they held:
// another item fires onUnequip/onEquip of the items' Accessory and AccessoryChangeCallback (REPLACEMENT), the same
// item changed fires AccessoryChangeCallback (MUTATION). On the server each change (and a resync) is synced to the
// wearer's client and those tracking it (AccessoriesCapability); the render flags are saved with the stacks.

import io.wispforest.accessories.api.events.AccessoryChangeCallback;
import io.wispforest.accessories.api.events.SlotStateChange;
import io.wispforest.accessories.api.slot.SlotReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

public class AccessoriesContainer {
	private final class_1309 entity;
	private final String slotName;
	private final int baseSize;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
	private final List<class_1799> previous = new ArrayList<>();
	private final List<Boolean> render = new ArrayList<>();
	private class_1277 accessories;
	private boolean checking;

	public AccessoriesContainer(class_1309 entity, String slotName, int baseSize) {
		this.entity = entity;
		this.slotName = slotName;
		this.baseSize = baseSize;
		this.accessories = inventory(baseSize);
		resizeSnapshots(baseSize);
	}

	private class_1277 inventory(int size) {
		return new class_1277(size) {
			public void method_5431() {
				markChanged(false);
			}
		};
	}

	private void resizeSnapshots(int size) {
		while (previous.size() < size) previous.add(class_1799.field_8037);
		while (previous.size() > size) previous.remove(previous.size() - 1);
		while (render.size() < size) render.add(true);
		while (render.size() > size) render.remove(render.size() - 1);
	}

	public int getSize() {
		return accessories.method_5439();
	}

	public class_1277 getAccessories() {
		return accessories;
	}

	public boolean shouldRender(int index) {
		return index >= 0 && index < render.size() && render.get(index);
	}

	public void setShouldRender(int index, boolean value) {
		if (index >= 0 && index < render.size()) render.set(index, value);
		markChanged(true);
	}

	public Map<UUID, class_1322> getModifiers() {
		return modifiers;
	}

	public void removeModifier(UUID id) {
		modifiers.remove(id);
	}

	public void addPersistentModifier(class_1322 modifier) {
		modifiers.put(modifier.method_6189(), modifier);
	}

	public void update() {
		double size = baseSize;
		// In this stub, each modifier's amount is simply added, whatever its operation, and the
		// total is truncated toward zero; for example, base 1 with amounts 0.5 and 0.7 gives 2.2,
		// which becomes 2 slots. Accessories instead applies each modifier according to its
		// operation.
		for (class_1322 modifier : modifiers.values()) size += modifier.method_6186();
		int newSize = Math.max(0, (int) size);
		if (newSize == getSize()) return;
		class_1277 old = accessories;
		accessories = inventory(newSize);
		for (int i = 0; i < old.method_5439(); i++) {
			class_1799 stack = old.method_5438(i);
			if (i < newSize) accessories.method_5447(i, stack);
			else if (!stack.method_7960() && entity instanceof class_1657 player) player.method_31548().method_7398(stack);
		}
		resizeSnapshots(newSize);
		markChanged(true);
	}

	public void markChanged(boolean resync) {
		if (checking) return;
		checking = true;
		try {
			for (int i = 0; i < getSize() && i < previous.size(); i++) {
				class_1799 before = previous.get(i);
				class_1799 now = accessories.method_5438(i);
				if (class_1799.method_7973(before, now)) continue;
				previous.set(i, now.method_7972());
				SlotReference reference = new SlotReference(slotName, entity, i);
				boolean replaced = before.method_7909() != now.method_7909();
				if (replaced) {
					Accessory old = AccessoriesAPI.getAccessory(before.method_7909());
					if (old != null && !before.method_7960()) old.onUnequip(before, reference);
					Accessory fresh = AccessoriesAPI.getAccessory(now.method_7909());
					if (fresh != null && !now.method_7960()) fresh.onEquip(now, reference);
				}
				AccessoryChangeCallback.EVENT.invoker().onChange(before, now, reference, replaced ? SlotStateChange.REPLACEMENT : SlotStateChange.MUTATION);
				resync = true;
			}
		} finally {
			checking = false;
		}
		if (resync && !entity.method_37908().field_9236) AccessoriesCapability.KEY.sync(entity);
	}

	void tick() {
		markChanged(false);
		for (int i = 0; i < getSize(); i++) {
			class_1799 stack = accessories.method_5438(i);
			Accessory accessory = stack.method_7960() ? null : AccessoriesAPI.getAccessory(stack.method_7909());
			if (accessory != null) accessory.tick(stack, new SlotReference(slotName, entity, i));
		}
	}

	void writeNbt(class_2487 tag) {
		class_2499 stacks = new class_2499();
		for (int i = 0; i < getSize(); i++) stacks.add(accessories.method_5438(i).method_7953(new class_2487()));
		tag.method_10566("Items", stacks);
		tag.method_10539("Render", render.stream().mapToInt(shown -> shown ? 1 : 0).toArray());
		class_2499 saved = new class_2499();
		for (class_1322 modifier : modifiers.values()) {
			class_2487 entry = new class_2487();
			entry.method_25927("UUID", modifier.method_6189());
			entry.method_10549("Amount", modifier.method_6186());
			saved.add(entry);
		}
		tag.method_10566("Modifiers", saved);
	}

	// Stacks read back count as already worn (no equip calls).
	void readNbt(class_2487 tag) {
		modifiers.clear();
		class_2499 saved = tag.method_10554("Modifiers", 10);
		for (int i = 0; i < saved.size(); i++) {
			class_2487 entry = saved.method_10602(i);
			addPersistentModifier(new class_1322(entry.method_25926("UUID"), "Slot modifier", entry.method_10574("Amount"), class_1322.class_1323.field_6328));
		}
		class_2499 stacks = tag.method_10554("Items", 10);
		int[] flags = tag.method_10561("Render");
		checking = true;
		accessories = inventory(Math.max(0, baseSize + (int) modifiers.values().stream().mapToDouble(class_1322::method_6186).sum()));
		resizeSnapshots(getSize());
		for (int i = 0; i < getSize(); i++) {
			class_1799 stack = i < stacks.size() ? class_1799.method_7915(stacks.method_10602(i)) : class_1799.field_8037;
			accessories.method_5447(i, stack);
			previous.set(i, stack.method_7972());
			render.set(i, i >= flags.length || flags[i] != 0);
		}
		checking = false;
	}
}
