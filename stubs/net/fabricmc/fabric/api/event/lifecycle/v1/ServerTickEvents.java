package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

// Stand-in for Fabric API's ServerTickEvents; not Fabric's code, only what ssc-extras uses.
// START_WORLD_TICK at the start of each server world's tick, END_SERVER_TICK at the end of each server tick.
public final class ServerTickEvents {
	private ServerTickEvents() {
	}

	public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class, listeners -> world -> {
		for (StartWorldTick listener : listeners) listener.onStartTick(world);
	});

	public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class, listeners -> server -> {
		for (EndTick listener : listeners) listener.onEndTick(server);
	});

	@FunctionalInterface
	public interface StartWorldTick {
		void onStartTick(class_3218 world);
	}

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(MinecraftServer server);
	}
}
