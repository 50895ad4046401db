package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's dispenser block (class_2315); not the game's code, only what ssc-extras uses.
// Keeps the dispense behaviour registered for each item.
public class class_2315 extends class_2248 {
	public static final class_2753 field_10918 = class_2753.method_11843("facing", direction -> true);
	private static final Map<class_1792, class_2347> BEHAVIORS = new HashMap<>();

	public class_2315(class_4970.class_2251 settings) {
		super(settings);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10918);
	}

	public static void method_10009(class_1935 item, class_2347 behavior) {
		BEHAVIORS.put(item.method_8389(), behavior);
	}

	public static class_2347 standIn$behavior(class_1792 item) {
		// Unregistered items give null, not Minecraft's item-dropping default.
		return BEHAVIORS.get(item);
	}
}
