package net.minecraft.server;

// Stand-in for Minecraft's dedicated server start (net.minecraft.server.Main): runs the mods' entrypoints through
// the Fabric Loader stand-in, creates a server with one world, loads the class path's data (StandInDataPacks),
// registers the commands (/reload, then the mods'), lets one operator player join, then runs each line of standard
// input as a command of that player, printing the feedback; the end of input stops the server. Not the game's code.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInFabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.fabricmc.loader.impl.launch.TransformingClassLoader;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_7157;

public final class Main {
	/** The operator player of the console. */
	public static final String OPERATOR_NAME = "Player";
	/** Ticks run after the last command line, before the server stops. */
	private static final int FINAL_TICKS = 20;

	private Main() {
	}

	/**
	 * The console server. Each line of standard input is one command (a leading slash is optional; blank lines
	 * and lines starting with # are skipped): the server ticks once (then the client, with --client), a dead operator
	 * respawns, then the command runs as the operator player. At the end of input the server ticks 20 more times and stops; the exit status is 1
	 * when a command failed with an exception.
	 */
	public static void main(String[] args) throws IOException {
		if (!(Main.class.getClassLoader() instanceof TransformingClassLoader)) {
			try {
				StandInLauncher.main(args);
			} catch (Throwable failure) {
				throw new IllegalStateException(failure);
			}
			return;
		}
		MinecraftServer server = start(Arrays.asList(args).contains("--client"));
		UUID operator = server.method_3760().method_14571().get(0).method_5667();
		System.out.println("Stand-in server started: world " + server.method_30002().method_27983().method_29177()
				+ ", operator " + OPERATOR_NAME + ". Type commands, end of input stops.");
		Map<String, String> language = language();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		int failed = 0;
		for (String line; (line = in.readLine()) != null; ) {
			String command = line.strip();
			if (command.isEmpty() || command.startsWith("#")) continue;
			if (command.startsWith("/")) command = command.substring(1);
			server.standIn$tick(1);
			if (class_310.method_1551() != null) class_310.method_1551().standIn$tick();
			class_3222 player = server.method_3760().method_14602(operator);
			if (!player.method_5805()) player = server.method_3760().method_14556(player, false);
			System.out.println("> " + command);
			try {
				server.standIn$execute(command, server.standIn$source(player, text -> System.out.println(render(text, language))));
			} catch (RuntimeException error) {
				failed++;
				System.out.println("An unexpected error occurred trying to execute that command: " + error);
				error.printStackTrace();
			}
		}
		server.standIn$tick(FINAL_TICKS);
		if (class_310.method_1551() != null) class_310.method_1551().standIn$stop();
		server.standIn$stop();
		System.out.println("Stand-in server stopped after " + server.method_3780() + " ticks.");
		if (failed > 0) {
			System.err.println(failed + " command(s) failed with an exception");
			System.exit(1);
		}
	}

	/**
	 * Starts the host in this JVM as the console does (the mixins set up for the side of {@code client}; tests run
	 * with -Dfabric.standin.client for the client side): entrypoints, server, data, commands, the operator player, and
	 * with {@code client} the in-process client playing as that player, connected before JOIN fires (class_310.standIn$start).
	 * The mods' entrypoints run once per JVM; each call makes a new server.
	 */
	public static MinecraftServer start(boolean client) {
		if (!(Main.class.getClassLoader() instanceof TransformingClassLoader)) {
			throw new IllegalStateException("The game classes were loaded without the mixins: start through "
					+ StandInLauncher.class.getName() + ", or in tests enable the launcher interceptor (junit-platform.properties)");
		}
		StandInLauncher.init(client);
		StandInFabricLoader.INSTANCE.initializeMods();
		FabricLoader.getInstance().getEntrypoints("cardinal-components-entity", EntityComponentInitializer.class);
		MinecraftServer server = new MinecraftServer();
		StandInDataPacks.load(server, new class_3300(Main.class.getClassLoader(), "data"));
		server.standIn$dispatcher().register(class_2170.method_9247("reload").requires(source -> source.method_9259(2)).executes(context -> {
			context.getSource().method_9226(() -> class_2561.method_43471("commands.reload.success"), true);
			class_3300 data = new class_3300(Main.class.getClassLoader(), "data");
			StandInDataPacks.reload(server, data);
			ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, data, true);
			return 0;
		}));
		CommandRegistrationCallback.EVENT.invoker().register(server.standIn$dispatcher(), new class_7157() {
		}, class_2170.class_5364.DEDICATED);
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + OPERATOR_NAME).getBytes(StandardCharsets.UTF_8)), OPERATOR_NAME);
		if (class_310.method_1551() != null) class_310.method_1551().standIn$stop();
		server.method_3760().standIn$join(profile, true, client);
		return server;
	}

	/** The console's language: every assets/<ns>/lang/en_us.json on the class path. */
	private static Map<String, String> language() {
		Map<String, String> language = new HashMap<>();
		new class_3300(Main.class.getClassLoader(), "assets").method_41265("lang", id -> id.method_12832().equals("lang/en_us.json"))
				.values().forEach(copies -> copies.forEach(resource -> {
					try (Reader reader = resource.method_43039()) {
						JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(line -> language.put(line.getKey(), line.getValue().getAsString()));
					} catch (IOException error) {
						throw new UncheckedIOException(error);
					}
				}));
		return language;
	}

	/** A text as the console prints it: translated through the language, else its key followed by its arguments. */
	private static String render(class_2561 text, Map<String, String> language) {
		StringBuilder out = new StringBuilder();
		if (text.method_10851() instanceof class_2588 translatable) {
			Object[] args = Arrays.stream(translatable.method_11023()).map(arg -> arg instanceof class_2561 nested ? render(nested, language) : String.valueOf(arg)).toArray();
			String format = language.getOrDefault(translatable.method_11022(), translatable.method_48323());
			if (format == null) {
				out.append(translatable.method_11022());
				if (args.length > 0) out.append(' ').append(Arrays.toString(args));
			} else {
				try {
					out.append(String.format(Locale.ROOT, format, args));
				} catch (IllegalFormatException invalid) {
					out.append(format);
				}
			}
		} else {
			out.append(text.method_10851().asString());
		}
		for (class_2561 sibling : text.method_10855()) out.append(render(sibling, language));
		return out.toString();
	}
}
