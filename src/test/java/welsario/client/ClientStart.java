package welsario.client;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/// The server and its in-process client, started once for all client tests of the JVM (the JVM runs with
/// -Dfabric.standin.client=true): a second start would stop this client, and its disconnect needs the client mixins.
final class ClientStart {
	private static MinecraftServer server;

	private ClientStart() {
	}

	/**
	 * Synchronized so concurrent first calls start the server only once. Every later call returns
	 * that same server.
	 */
	static synchronized MinecraftServer server() {
		if (server == null) server = Main.start(true);
		return server;
	}

	static class_310 client() {
		server();
		return class_310.method_1551();
	}

	static class_3222 player() {
		// All client tests act on the first player in the server's list.
		return server().method_3760().method_14571().get(0);
	}

	/** One server tick followed by one client tick, as the console runs a line. */
	static void tick(int times) {
		for (int i = 0; i < times; i++) {
			// The server ticks before the client in each round, so the client works from that
			// tick's state.
			server().standIn$tick(1);
			client().standIn$tick();
		}
	}
}
