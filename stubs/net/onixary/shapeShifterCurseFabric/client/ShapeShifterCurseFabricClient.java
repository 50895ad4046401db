package net.onixary.shapeShifterCurseFabric.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Shape Shifter Curse's client entrypoint; not SSC's code. The client's view of which players are
// transforming, filled by SSC's transform-state packets (none reach it in this stand-in: their senders are silent).
public final class ShapeShifterCurseFabricClient {
	private static final Set<UUID> TRANSFORMING = ConcurrentHashMap.newKeySet();

	private ShapeShifterCurseFabricClient() {
	}

	public static boolean isClientTransforming(UUID player) {
		return TRANSFORMING.contains(player);
	}
}
