package net.minecraft;

// Stand-in for Minecraft's client play network handler (class_634); not the game's code, only what ssc-extras uses.
// The in-process client's connection: its player list, recipes and dynamic registries are the server's, as in
// single player.

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_634 {
	private final MinecraftServer server;

	public class_634(MinecraftServer server) {
		this.server = server;
	}

	public Collection<class_640> method_2880() {
		List<class_640> entries = new ArrayList<>();
		for (class_3222 player : server.method_3760().method_14571()) entries.add(new class_640(player.method_7334()));
		return entries;
	}

	public class_1863 method_2877() { return server.method_3772(); }
	public class_5455 method_29091() { return server.method_30611(); }
}
