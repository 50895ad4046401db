package net.minecraft;

// Stand-in for Minecraft's fox (class_4019); not the game's code, only what ssc-extras uses.
public class class_4019 extends class_1429 {
	private class_4039 variant = class_4039.field_17996;

	public class_4019(class_1299<? extends class_4019> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public class_1315 method_5943(class_1936 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityNbt) {
		// Lacking this data, the variant stays field_17996; the game picks one by biome.
		if (entityData instanceof class_4027 data) this.variant = data.field_17983;
		return super.method_5943(world, difficulty, spawnReason, entityData, entityNbt);
	}

	public static class class_4027 implements class_1315 {
		public final class_4039 field_17983;

		public class_4027(class_4039 type) {
			this.field_17983 = type;
		}
	}

	public enum class_4039 {
		field_17996,
		field_17997
	}
}
