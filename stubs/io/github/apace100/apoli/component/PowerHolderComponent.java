/*
 * The static helpers treat only players as power holders, so other entities get no powers and no
 * sync, unlike Apoli, which attaches this component to every living entity.
 */
package io.github.apace100.apoli.component;

// Stand-in for Apoli's PowerHolderComponent; not Apoli's code: the powers of a player (a CCA component registered
// by ApoliComponents), each granted by one or more sources. addPower/removePower call onAdded/onRemoved;
// serverTick ticks the ticking powers; the NBT keeps type ids, sources and each power's toTag.

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.ValueModifyingPower;
import io.github.apace100.apoli.util.modifier.Modifier;
import io.github.apace100.apoli.util.modifier.ModifierUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;

public class PowerHolderComponent implements AutoSyncedComponent, ServerTickingComponent {
	public static final ComponentKey<PowerHolderComponent> KEY = ComponentRegistry.getOrCreate(new class_2960("apoli", "powers"), PowerHolderComponent.class);

	private final class_1309 owner;
	private final Map<PowerType<?>, Power> powers = new LinkedHashMap<>();
	private final Map<PowerType<?>, Set<class_2960>> sources = new LinkedHashMap<>();

	public PowerHolderComponent(class_1309 owner) {
		this.owner = owner;
	}

	public boolean addPower(PowerType<?> type, class_2960 source) {
		Set<class_2960> from = sources.computeIfAbsent(type, key -> new LinkedHashSet<>());
		if (!from.add(source) || powers.containsKey(type)) return false;
		Power power = type.create(owner);
		powers.put(type, power);
		power.onAdded();
		return true;
	}

	public void removePower(PowerType<?> type, class_2960 source) {
		Set<class_2960> from = sources.get(type);
		if (from == null || !from.remove(source) || !from.isEmpty()) return;
		sources.remove(type);
		Power power = powers.remove(type);
		if (power != null) power.onRemoved();
	}

	public List<PowerType<?>> getPowersFromSource(class_2960 source) {
		List<PowerType<?>> result = new ArrayList<>();
		sources.forEach((type, from) -> { if (from.contains(source)) result.add(type); });
		return result;
	}

	public <T extends Power> List<T> getPowers(Class<T> powerClass, boolean includeInactive) {
		List<T> result = new ArrayList<>();
		for (Power power : powers.values()) {
			if (powerClass.isInstance(power) && (includeInactive || power.isActive())) result.add(powerClass.cast(power));
		}
		return result;
	}

	// The active powers of the class; none for entities without powers (only players carry the component).
	public static <T extends Power> List<T> getPowers(class_1297 entity, Class<T> powerClass) {
		return entity instanceof class_1657 ? KEY.get(entity).getPowers(powerClass, false) : new ArrayList<>();
	}

	/**
	 * The power type is ignored: the whole component is sent, and nothing happens for entities
	 * that are not players.
	 */
	public static void syncPower(class_1297 entity, PowerType<?> type) {
		if (entity instanceof class_1657) KEY.sync(entity);
	}

	public static <T extends ValueModifyingPower> double modify(class_1297 entity, Class<T> powerClass, double value) {
		List<Modifier> modifiers = new ArrayList<>();
		for (T power : getPowers(entity, powerClass)) modifiers.addAll(power.getModifiers());
		return ModifierUtil.applyModifiers(entity, modifiers, value);
	}

	public void serverTick() {
		for (Power power : new ArrayList<>(powers.values())) {
			if (power.shouldTick() && powers.containsValue(power)) power.tick();
		}
	}

	public void onRespawn() {
		for (Power power : new ArrayList<>(powers.values())) power.onRespawn();
	}

	public void readFromNbt(class_2487 tag) {
		powers.clear();
		sources.clear();
		class_2499 list = tag.method_10554("Powers", 10);
		for (int i = 0; i < list.size(); i++) {
			class_2487 entry = list.method_10602(i);
			PowerType<?> type = PowerType.get(new class_2960(entry.method_10558("Type")));
			if (type == null) continue;
			Set<class_2960> from = new LinkedHashSet<>();
			class_2499 sourceList = entry.method_10554("Sources", 8);
			for (int j = 0; j < sourceList.size(); j++) from.add(new class_2960(sourceList.method_10608(j)));
			Power power = type.create(owner);
			power.fromTag(entry.method_10580("Data"));
			powers.put(type, power);
			sources.put(type, from);
		}
	}

	public void writeToNbt(class_2487 tag) {
		class_2499 list = new class_2499();
		powers.forEach((type, power) -> {
			class_2487 entry = new class_2487();
			entry.method_10582("Type", type.getIdentifier().toString());
			class_2499 sourceList = new class_2499();
			for (class_2960 source : sources.getOrDefault(type, Set.of())) sourceList.add(class_2519.method_23256(source.toString()));
			entry.method_10566("Sources", sourceList);
			entry.method_10566("Data", power.toTag());
			list.add(entry);
		});
		tag.method_10566("Powers", list);
	}
}
