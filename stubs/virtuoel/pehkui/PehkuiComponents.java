package virtuoel.pehkui;

// Stand-in for Pehkui's per-entity scale storage; not Pehkui's code: every entity carries its ScaleData by type as a
// CCA component, ticked with the entity, saved by type id; a respawned player keeps the persistent scales.

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.api.ScaleType;

public class PehkuiComponents implements EntityComponentInitializer {
	public static final ComponentKey<Scales> KEY = ComponentRegistry.getOrCreate(new class_2960("pehkui", "scales"), Scales.class);

	public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
		registry.registerFor(class_1297.class, KEY, Scales::new);
		registry.registerForPlayers(KEY, Scales::new, (from, to, lossless) -> to.copyPersistent(from, lossless));
	}

	public static class Scales implements ServerTickingComponent {
		private final class_1297 entity;
		private final Map<ScaleType, ScaleData> data = new LinkedHashMap<>();

		public Scales(class_1297 entity) {
			this.entity = entity;
		}

		public ScaleData getScaleData(ScaleType type) {
			return data.computeIfAbsent(type, key -> new ScaleData(key, entity));
		}

		// A scale's change recalculates the entity's dimensions, which may read (and so create) other scales
		public void serverTick() {
			for (ScaleData scale : List.copyOf(data.values())) scale.tick();
		}

		void copyPersistent(Scales from, boolean lossless) {
			from.data.forEach((type, scale) -> {
				if (!lossless && !scale.getPersistence()) return;
				class_2487 tag = new class_2487();
				scale.writeNbt(tag);
				getScaleData(type).readNbt(tag);
			});
		}

		public void readFromNbt(class_2487 tag) {
			data.clear();
			for (String key : tag.method_10541()) {
				ScaleType type = ScaleRegistries.SCALE_TYPES.get(class_2960.method_12829(key));
				if (type != null) getScaleData(type).readNbt(tag.method_10562(key));
			}
		}

		public void writeToNbt(class_2487 tag) {
			data.forEach((type, scale) -> {
				class_2960 id = ScaleRegistries.getId(ScaleRegistries.SCALE_TYPES, type);
				if (id == null) return;
				class_2487 entry = new class_2487();
				scale.writeNbt(entry);
				tag.method_10566(id.toString(), entry);
			});
		}
	}
}
