package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3611;

// Stand-in for Fabric API's FluidRenderHandlerRegistry; not Fabric's code, only what ssc-extras uses.
// Keeps the render handler of each fluid; the still and flowing fluid of a pair share theirs.
public final class FluidRenderHandlerRegistry {
	public static final FluidRenderHandlerRegistry INSTANCE = new FluidRenderHandlerRegistry();
	private final Map<class_3611, FluidRenderHandler> handlers = new LinkedHashMap<>();

	private FluidRenderHandlerRegistry() {
	}

	public synchronized void register(class_3611 still, class_3611 flowing, FluidRenderHandler handler) {
		handlers.put(still, handler);
		handlers.put(flowing, handler);
	}

	public synchronized FluidRenderHandler get(class_3611 fluid) {
		return handlers.get(fluid);
	}
}
