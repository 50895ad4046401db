package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's item models (class_763); not the game's code, only what ssc-extras uses.
// Each item's own model, made on first use.
public class class_763 {
	private final Map<class_1792, class_1087> models = new HashMap<>();

	public class_1087 method_3308(class_1799 stack) {
		return models.computeIfAbsent(stack.method_7909(), class_1087::new);
	}
}
