package net.minecraft.server;

// Stand-in for Minecraft's server (MinecraftServer; the name is kept in intermediary): its worlds by key, player
// list, game rules, data-driven registries, recipes, command dispatcher, task queue and tick loop. Not the game's
// code, only what ssc-extras and the host use. The stand-in dedicated server is started by net.minecraft.server.Main.

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_60;

public class MinecraftServer implements Executor {
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 playerManager = new class_3324(this);
	private final class_1928 gameRules = new class_1928();
	private final class_5455 registryManager = new class_5455();
	private final class_1863 recipeManager = new class_1863();
	private final class_60 lootManager = new class_60();
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();
	private int ticks;
	private final boolean pvp = true;
	private boolean running = true;

	/** A server with one world, the overworld, and no players. */
	public MinecraftServer() {
		worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
	}

	public class_3324 method_3760() { return playerManager; }
	public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
	public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
	public Iterable<class_3218> method_3738() { return worlds.values(); }
	public class_1928 method_3767() { return gameRules; }
	public class_5455 method_30611() { return registryManager; }
	public class_1863 method_3772() { return recipeManager; }
	public class_60 standIn$lootManager() { return lootManager; }
	public int method_3780() { return ticks; }
	public boolean method_18854() { return Thread.currentThread() == thread; }
	public boolean method_3852() { return pvp; }
	public int method_3788() { return playerManager.method_14571().size(); }
	/** A dedicated server has no singleplayer host. */
	public boolean method_3724() { return false; }
	public boolean method_19466(GameProfile profile) { return false; }
	/** The operator level of a profile: 4 for operators, 0 otherwise. */
	public int method_3835(GameProfile profile) { return playerManager.method_14569(profile) ? 4 : 0; }

	/** Runs the task now when called on the server thread, else at the start of the next tick. */
	@Override
	public void execute(Runnable task) {
		if (method_18854()) task.run();
		else synchronized (tasks) { tasks.add(task); }
	}

	/** One server tick: queued tasks, each world (with its world-tick events), then the end-of-tick event. */
	private void tick() {
		ticks++;
		for (Runnable task; (task = pollTask()) != null; ) task.run();
		for (class_3218 world : worlds.values()) {
			ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
			world.method_18765(() -> true);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	private Runnable pollTask() {
		synchronized (tasks) { return tasks.poll(); }
	}

	/** Ticks the server {@code count} times (for tests and the console). */
	public void standIn$tick(int count) {
		for (int i = 0; i < count; i++) tick();
	}

	public CommandDispatcher<class_2168> standIn$dispatcher() { return dispatcher; }

	/** A command source for the player (its operator level) or the console (null, level 4), sending feedback to {@code output}. */
	public class_2168 standIn$source(class_3222 player, Consumer<class_2561> output) {
		if (player == null) return new class_2168(this, method_30002(), class_243.field_1353, null, 4, "Server", output);
		return new class_2168(this, player.method_51469(), player.method_19538(), player, method_3835(player.method_7334()), player.method_5820(), output);
	}

	/** Runs one command line (without the leading slash); a syntax error becomes error feedback, other failures are thrown. */
	public int standIn$execute(String line, class_2168 source) {
		try {
			return dispatcher.execute(line, source);
		} catch (CommandSyntaxException error) {
			source.method_9213(class_2561.method_43470(error.getMessage()));
			return 0;
		}
	}

	/** Stops the server: every player disconnects. */
	public void standIn$stop() {
		if (!running) return;
		running = false;
		for (class_3222 player : java.util.List.copyOf(playerManager.method_14571())) playerManager.standIn$disconnect(player);
	}
}
