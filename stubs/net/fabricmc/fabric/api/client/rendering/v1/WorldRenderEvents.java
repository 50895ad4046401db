package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

// Stand-in for Fabric API's WorldRenderEvents; not Fabric's code, only what ssc-extras uses.
// The stand-in client fires AFTER_ENTITIES once per rendered frame (class_310.standIn$render).
public final class WorldRenderEvents {
	private WorldRenderEvents() {
	}

	public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class, listeners -> context -> {
		for (AfterEntities listener : listeners) listener.afterEntities(context);
	});

	@FunctionalInterface
	public interface AfterEntities {
		void afterEntities(WorldRenderContext context);
	}
}
