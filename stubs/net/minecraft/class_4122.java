package net.minecraft;

// Stand-in for Minecraft's walk-to-remembered-position task (class_4122); not the game's code, only what
// ssc-extras uses. The task sets the villager's walk target to the remembered place when it is near enough.
public final class class_4122 {
	private class_4122() {
	}

	public static class_7894<class_1646> method_47102(class_4140<class_4208> memory, float speed, int completionRange, int maxDistance, int maxRunTime) {
		return new class_7894<>() {
			@Override
			public boolean trigger(class_3218 world, class_1646 entity, long time) {
				class_4208 target = entity.method_18868().method_46873(memory).orElse(null);
				if (target == null || !target.method_19442().equals(world.method_27983())) return false;
				if (!target.method_19446().method_19771(entity.method_24515(), maxDistance)) return false;
				entity.method_18868().method_18878(class_4140.field_18445, new class_4142(target.method_19446(), speed, completionRange));
				return true;
			}
		};
	}
}
