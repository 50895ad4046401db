package net.minecraft;

// Stand-in for Minecraft's hide-in-home task (class_4246); not the game's code. Homes are not searched in the
// stand-in, so the task never starts.
public final class class_4246 {
	private class_4246() {
	}

	public static class_7894<class_1309> method_46975(int maxDistance, float walkSpeed, int preferredDistance) {
		return new class_7894<>() {
			@Override
			public boolean trigger(class_3218 world, class_1309 entity, long time) { return false; }
		};
	}
}
