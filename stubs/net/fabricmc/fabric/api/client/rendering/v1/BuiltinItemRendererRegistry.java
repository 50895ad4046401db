package net.fabricmc.fabric.api.client.rendering.v1;

// Stand-in for Fabric API's BuiltinItemRendererRegistry; not Fabric's code, only what ssc-extras uses.
// Keeps the one dynamic renderer of each item.

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public final class BuiltinItemRendererRegistry {
	public static final BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry();
	private final Map<class_1792, DynamicItemRenderer> renderers = new LinkedHashMap<>();

	private BuiltinItemRendererRegistry() {
	}

	/**
	 * A null renderer is stored here without a check, unlike Fabric, which rejects it; a later
	 * register call then succeeds because putIfAbsent treats a null value as absent.
	 */
	public synchronized void register(class_1935 item, DynamicItemRenderer renderer) {
		if (renderers.putIfAbsent(item.method_8389(), renderer) != null) {
			throw new IllegalArgumentException("Item " + item.method_8389() + " already has a builtin renderer");
		}
	}

	public synchronized DynamicItemRenderer get(class_1935 item) {
		return renderers.get(item.method_8389());
	}

	@FunctionalInterface
	public interface DynamicItemRenderer {
		void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
	}
}
