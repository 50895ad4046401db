package net.minecraft;

// Stand-in for Minecraft's server command source (class_2168): who runs a command, where, with which permission
// level, and where its feedback goes; not the game's code, only what ssc-extras and the host use.

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final class_3218 world;
	private final class_243 position;
	private final class_1297 entity;
	private final int level;
	private final String name;
	private final Consumer<class_2561> output;
	private final List<class_2561> feedback = new ArrayList<>();
	private final List<class_2561> errors = new ArrayList<>();

	// output receives every feedback and error text (the host prints them).
	public class_2168(MinecraftServer server, class_3218 world, class_243 position, class_1297 entity, int level, String name, Consumer<class_2561> output) {
		this.server = server;
		this.world = world;
		this.position = position;
		this.entity = entity;
		this.level = level;
		this.name = name;
		this.output = output;
	}

	public MinecraftServer method_9211() { return server; }
	public class_3218 method_9225() { return world; }
	public class_243 method_9222() { return position; }
	public class_1297 method_9228() { return entity; }
	public boolean method_9259(int level) { return this.level >= level; }

	public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
		class_2561 text = message.get();
		feedback.add(text);
		output.accept(text);
	}

	public void method_9213(class_2561 message) {
		errors.add(message);
		output.accept(message);
	}

	// The texts sent so far, for tests.
	public List<class_2561> standIn$feedback() { return feedback; }
	public List<class_2561> standIn$errors() { return errors; }
}
