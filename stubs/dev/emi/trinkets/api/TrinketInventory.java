/*
 * Every modifier counts as a plain addition to a base of 1 here, and NBT keeps only each
 * modifier's id and amount, read back as an addition; Trinkets starts from the slot type's amount,
 * applies each modifier's operation and saves whole modifiers.
 */
package dev.emi.trinkets.api;

// Stand-in for Trinkets' TrinketInventory; not the library's code: the stacks of one trinket slot of a player.
// Its size is 1 plus the amounts of its modifiers (applied by update(); stacks that no longer fit go to the player's
// inventory). Each tick the stacks are compared with what the slot held: another item calls onUnequip/onEquip of the
// items' Trinket; then every worn trinket ticks.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

public class TrinketInventory {
	public static final int BASE_SIZE = 1;

	private final class_1309 entity;
	private final String group;
	private final String slot;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
	private final List<class_1799> stacks = new ArrayList<>();
	private final List<class_1799> previous = new ArrayList<>();

	public TrinketInventory(class_1309 entity, String group, String slot) {
		this.entity = entity;
		this.group = group;
		this.slot = slot;
		resize(BASE_SIZE);
	}

	public String getGroup() {
		return group;
	}

	public String getSlot() {
		return slot;
	}

	public int size() {
		return stacks.size();
	}

	public class_1799 getStack(int index) {
		// An index outside the slot gives the empty stack here, and setStack ignores such an
		// index, where Trinkets' inventory lets its backing list throw.
		return index >= 0 && index < stacks.size() ? stacks.get(index) : class_1799.field_8037;
	}

	public void setStack(int index, class_1799 stack) {
		if (index >= 0 && index < stacks.size()) stacks.set(index, stack);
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
		double size = BASE_SIZE;
		for (class_1322 modifier : modifiers.values()) size += modifier.method_6186();
		int newSize = Math.max(0, (int) size);
		while (stacks.size() > newSize) {
			class_1799 removed = stacks.remove(stacks.size() - 1);
			if (!removed.method_7960() && entity instanceof class_1657 player) player.method_31548().method_7398(removed);
		}
		resize(newSize);
		markUpdate();
	}

	private void resize(int size) {
		while (stacks.size() < size) stacks.add(class_1799.field_8037);
		while (previous.size() < size) previous.add(class_1799.field_8037);
		while (previous.size() > size) previous.remove(previous.size() - 1);
	}

	// Syncs the player's trinket slots to the client.
	public void markUpdate() {
		if (entity instanceof class_1657) TrinketComponent.KEY.sync(entity);
	}

	public class_2487 getSyncTag() {
		class_2487 tag = new class_2487();
		writeModifiers(tag);
		return tag;
	}

	void tick() {
		for (int i = 0; i < stacks.size(); i++) {
			class_1799 before = previous.get(i);
			class_1799 now = stacks.get(i);
			if (class_1799.method_7973(before, now)) continue;
			previous.set(i, now.method_7972());
			if (before.method_7909() == now.method_7909()) continue;
			Trinket old = before.method_7960() ? null : TrinketsApi.getTrinket(before.method_7909());
			if (old != null) old.onUnequip(before, new SlotReference(this, i), entity);
			Trinket fresh = now.method_7960() ? null : TrinketsApi.getTrinket(now.method_7909());
			if (fresh != null) fresh.onEquip(now, new SlotReference(this, i), entity);
		}
		for (int i = 0; i < stacks.size(); i++) {
			class_1799 stack = stacks.get(i);
			Trinket trinket = stack.method_7960() ? null : TrinketsApi.getTrinket(stack.method_7909());
			if (trinket != null) trinket.tick(stack, new SlotReference(this, i), entity);
		}
	}

	private void writeModifiers(class_2487 tag) {
		class_2499 saved = new class_2499();
		for (class_1322 modifier : modifiers.values()) {
			class_2487 entry = new class_2487();
			entry.method_25927("UUID", modifier.method_6189());
			entry.method_10549("Amount", modifier.method_6186());
			saved.add(entry);
		}
		tag.method_10566("PersistentModifiers", saved);
	}

	void writeNbt(class_2487 tag) {
		class_2499 items = new class_2499();
		for (class_1799 stack : stacks) items.add(stack.method_7953(new class_2487()));
		tag.method_10566("Items", items);
		writeModifiers(tag);
	}

	// Stacks read back count as already worn (no equip calls).
	void readNbt(class_2487 tag) {
		modifiers.clear();
		class_2499 saved = tag.method_10554("PersistentModifiers", 10);
		for (int i = 0; i < saved.size(); i++) {
			class_2487 entry = saved.method_10602(i);
			addPersistentModifier(new class_1322(entry.method_25926("UUID"), "Slot modifier", entry.method_10574("Amount"), class_1322.class_1323.field_6328));
		}
		stacks.clear();
		previous.clear();
		double size = BASE_SIZE;
		for (class_1322 modifier : modifiers.values()) size += modifier.method_6186();
		resize(Math.max(0, (int) size));
		class_2499 items = tag.method_10554("Items", 10);
		for (int i = 0; i < stacks.size() && i < items.size(); i++) {
			class_1799 stack = class_1799.method_7915(items.method_10602(i));
			stacks.set(i, stack);
			previous.set(i, stack.method_7972());
		}
	}
}
