package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

// Stand-in for Fabric API's ServerLifecycleEvents; not Fabric's code, only what ssc-extras uses.
// END_DATA_PACK_RELOAD is fired by the server after a data pack reload (/reload), with the new resource manager.
public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {
	}

	public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = EventFactory.createArrayBacked(EndDataPackReload.class, listeners -> (server, resourceManager, success) -> {
		for (EndDataPackReload listener : listeners) listener.endDataPackReload(server, resourceManager, success);
	});

	@FunctionalInterface
	public interface EndDataPackReload {
		void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
	}
}
