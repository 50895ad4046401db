/*
 * Registers each vanilla type the mod names in class_7923.field_41177 when the class loads, built
 * by a constructor reference; method_17842 looks a type up by the compound's id and loads a new
 * entity from the compound.
 */
package net.minecraft;

import java.util.function.Function;

// Stand-in for Minecraft's entity type (class_1299): a factory, spawn group and dimensions, registered in
// class_7923.field_41177; not the game's code, only what ssc-extras uses. The vanilla types the mod names are
// plain stand-in mobs of the nearest stand-in class.
public class class_1299<T extends class_1297> {
	public static final class_1299<class_1588> field_6046 = vanilla("creeper", class_1588::new, class_1311.field_6302, 0.6F, 1.7F);
	public static final class_1299<class_1588> field_6051 = vanilla("zombie", class_1588::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1588> field_6071 = vanilla("husk", class_1588::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1588> field_6079 = vanilla("spider", class_1588::new, class_1311.field_6302, 1.4F, 0.9F);
	public static final class_1299<class_1588> field_6098 = vanilla("stray", class_1588::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<class_1588> field_6137 = vanilla("skeleton", class_1588::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<class_1543> field_6090 = vanilla("evoker", class_1543::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1604> field_6105 = vanilla("pillager", class_1604::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1543> field_6117 = vanilla("vindicator", class_1543::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_3763> field_6134 = vanilla("ravager", class_3763::new, class_1311.field_6302, 1.95F, 2.2F);
	public static final class_1299<class_1640> field_6145 = vanilla("witch", class_1640::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1646> field_6077 = vanilla("villager", class_1646::new, class_1311.field_17715, 0.6F, 1.95F);
	public static final class_1299<class_1314> field_6147 = vanilla("iron_golem", class_1314::new, class_1311.field_17715, 1.4F, 2.7F);
	/**
	 * Animals and fish get the same group, field_17715, as the villager and iron golem here,
	 * unlike the game, which sorts farm animals and fish into spawn groups of their own.
	 */
	public static final class_1299<class_1428> field_6132 = vanilla("chicken", class_1428::new, class_1311.field_17715, 0.4F, 0.7F);
	public static final class_1299<class_1429> field_6085 = vanilla("cow", class_1429::new, class_1311.field_17715, 0.9F, 1.4F);
	public static final class_1299<class_1429> field_6093 = vanilla("pig", class_1429::new, class_1311.field_17715, 0.9F, 0.9F);
	public static final class_1299<class_1429> field_6115 = vanilla("sheep", class_1429::new, class_1311.field_17715, 0.9F, 1.3F);
	public static final class_1299<class_1429> field_6140 = vanilla("rabbit", class_1429::new, class_1311.field_17715, 0.4F, 0.5F);
	public static final class_1299<class_1314> field_6070 = vanilla("cod", class_1314::new, class_1311.field_17715, 0.5F, 0.3F);
	public static final class_1299<class_1314> field_6073 = vanilla("salmon", class_1314::new, class_1311.field_17715, 0.7F, 0.4F);
	public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1686> field_6045 = vanilla("potion", class_1686::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1667> field_6122 = vanilla("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);
	public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F);

	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final class_4048 dimensions;
	private final int trackRange;
	private final int trackTickInterval;

	public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int trackRangeBlocks, int trackedUpdateRate) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.dimensions = dimensions;
		this.trackRange = trackRangeBlocks;
		this.trackTickInterval = trackedUpdateRate;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float width, float height) {
		// Every type gets tracking range 8 and interval 3 here, unlike the game, where items and
		// arrows, for instance, are tracked from fewer blocks and updated more rarely.
		return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id),
				new class_1299<>(factory, group, class_4048.method_18385(width, height), 8, 3));
	}

	public T method_5883(class_1937 world) { return factory == null ? null : factory.method_5881(this, world); }
	public class_4048 method_18386() { return dimensions; }
	public float method_17685() { return dimensions.field_18067; }
	public float method_17686() { return dimensions.field_18068; }

	public static class_2960 method_5890(class_1299<?> type) { return class_7923.field_41177.method_10221(type); }

	public String method_5882() {
		class_2960 id = method_5890(this);
		return id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832();
	}

	public boolean method_20210(class_6862<class_1299<?>> tag) { return class_7923.field_41177.method_47983(this).method_40220(tag); }

	// Creates the entity named by the compound's "id" and loads it from the compound (passengers are not saved).
	public static class_1297 method_17842(class_2487 nbt, class_1937 world, Function<class_1297, class_1297> loaded) {
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		class_1299<?> type = id == null ? null : class_7923.field_41177.method_10223(id);
		if (type == null || !id.equals(method_5890(type))) return null;
		class_1297 entity = type.method_5883(world);
		if (entity == null) return null;
		entity.method_5651(nbt);
		return loaded.apply(entity);
	}

	@Override
	public String toString() { return this.method_5882(); }

	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T method_5881(class_1299<T> type, class_1937 world);
	}
}
