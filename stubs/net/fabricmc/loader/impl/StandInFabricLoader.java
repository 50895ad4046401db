package net.fabricmc.loader.impl;

// Stand-in for Fabric Loader's implementation: knows the mods (those whose stand-ins are on the class path and
// every fabric.mod.json there), answers isModLoaded, and creates and calls the entrypoints. A mod listed in the
// system property fabric.standin.absentMods (comma separated ids) counts as not installed, its entrypoints and
// mixin configs included. Not Fabric's code.

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;

public final class StandInFabricLoader implements FabricLoader {
	public static final StandInFabricLoader INSTANCE = new StandInFabricLoader();
	private static final String CCA_ENTITY = "cardinal-components-entity";

	private record Entrypoint(String mod, String className) {
	}

	private final Set<String> mods = new LinkedHashSet<>();
	private final Map<String, List<Entrypoint>> entrypoints = new LinkedHashMap<>();
	private final Map<String, String[]> mixinConfigs = new LinkedHashMap<>();
	private final Map<String, Object> instances = new HashMap<>();
	private boolean scanned;
	private boolean client;
	private boolean initialized;

	private StandInFabricLoader() {
	}

	public boolean isClient() {
		return client;
	}

	public void setClient(boolean client) {
		this.client = client;
	}

	@Override
	public boolean isModLoaded(String id) {
		scan();
		return mods.contains(id) && !absent().contains(id);
	}

	@Override
	public Path getConfigDir() {
		String override = System.getProperty("fabric.standin.configDir");
		Path dir = override != null ? Paths.get(override) : Paths.get(System.getProperty("user.dir"), "config");
		try {
			return Files.createDirectories(dir);
		} catch (IOException error) {
			throw new UncheckedIOException("Cannot create the config folder " + dir, error);
		}
	}

	/** The mixin configs of the installed mods for this side (fabric.mod.json "environment" "*", "client" or "server"). */
	public List<String> mixinConfigs(boolean client) {
		scan();
		List<String> configs = new ArrayList<>();
		mixinConfigs.forEach((config, modAndEnvironment) -> {
			String environment = modAndEnvironment[1];
			if (!absent().contains(modAndEnvironment[0]) && (environment.equals("*") || environment.equals(client ? "client" : "server"))) {
				configs.add(config);
			}
		});
		return configs;
	}

	/** The entrypoints of the installed mods under the key, each created once (the same instance for every key). */
	@Override
	public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
		scan();
		Set<String> absent = absent();
		List<T> result = new ArrayList<>();
		for (Entrypoint entrypoint : entrypoints.getOrDefault(key, List.of())) {
			if (absent.contains(entrypoint.mod())) continue;
			Object instance = instances.get(entrypoint.className());
			if (instance == null) {
				instance = create(key, entrypoint.className());
				instances.put(entrypoint.className(), instance);
			}
			if (!type.isInstance(instance)) {
				throw new IllegalStateException("Entrypoint '" + key + "' class " + entrypoint.className() + " does not implement " + type.getName());
			}
			result.add(type.cast(instance));
		}
		return result;
	}

	/** Calls the "main" entrypoints, then the "client" ones when started as client. Runs once. */
	public synchronized void initializeMods() {
		if (initialized) return;
		initialized = true;
		for (ModInitializer entrypoint : getEntrypoints("main", ModInitializer.class)) {
			entrypoint.onInitialize();
		}
		if (client) {
			for (ClientModInitializer entrypoint : getEntrypoints("client", ClientModInitializer.class)) {
				entrypoint.onInitializeClient();
			}
		}
	}

	private static Set<String> absent() {
		Set<String> absent = new HashSet<>();
		for (String id : System.getProperty("fabric.standin.absentMods", "").split(",")) absent.add(id.trim());
		return absent;
	}

	/**
	 * Each entrypoint value is taken as a class name and built with its no-argument constructor.
	 * Fabric's default language adapter also accepts the Class::field and Class::method forms,
	 * which fail here as classes that cannot be loaded. Any "adapter" named in fabric.mod.json is
	 * ignored.
	 */
	private Object create(String key, String name) {
		Class<?> type;
		try {
			type = Class.forName(name, true, StandInLauncher.gameClassLoader());
		} catch (ClassNotFoundException | LinkageError error) {
			throw new IllegalStateException("Entrypoint '" + key + "' class " + name + " could not be loaded: " + error, error);
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException error) {
			Throwable cause = error.getCause() != null ? error.getCause() : error;
			throw new IllegalStateException("Entrypoint '" + key + "' class " + name + " could not be created: " + cause, cause);
		}
	}

	private void add(String mod, String key, String className) {
		entrypoints.computeIfAbsent(key, ignored -> new ArrayList<>()).add(new Entrypoint(mod, className));
	}

	/** The stand-in mods first, with the entrypoints and mixins their own fabric.mod.json would list, then the class path's. */
	private synchronized void scan() {
		if (scanned) return;
		scanned = true;
		mods.addAll(List.of("minecraft", "fabricloader", "fabric-api", "calio", "geckolib", "player-animator", "appleskin",
				"cardinal-components-api", "apoli", "pehkui", "accessories", "trinkets", "shape-shifter-curse"));
		add("apoli", CCA_ENTITY, "io.github.apace100.apoli.ApoliComponents");
		add("pehkui", CCA_ENTITY, "virtuoel.pehkui.PehkuiComponents");
		add("accessories", CCA_ENTITY, "io.wispforest.accessories.AccessoriesComponents");
		add("accessories", "main", "io.wispforest.accessories.AccessoriesComponents");
		add("trinkets", CCA_ENTITY, "dev.emi.trinkets.TrinketsComponents");
		add("trinkets", "main", "dev.emi.trinkets.TrinketsComponents");
		add("shape-shifter-curse", CCA_ENTITY, "net.onixary.shapeShifterCurseFabric.SSCComponents");
		add("shape-shifter-curse", "main", "net.onixary.shapeShifterCurseFabric.ShapeShifterCurseFabric");
		add("shape-shifter-curse", "client", "net.onixary.shapeShifterCurseFabric.client.ShapeShifterCurseFabricClient");
		mixinConfigs.put("META-INF/shape-shifter-curse.standin.mixins.json", new String[] {"shape-shifter-curse", "client"});
		mixinConfigs.put("META-INF/appleskin.standin.mixins.json", new String[] {"appleskin", "client"});
		try {
			Enumeration<URL> files = StandInFabricLoader.class.getClassLoader().getResources("fabric.mod.json");
			while (files.hasMoreElements()) {
				URL file = files.nextElement();
				try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
					read(JsonParser.parseReader(reader).getAsJsonObject());
				} catch (RuntimeException error) {
					throw new IllegalStateException("Invalid fabric.mod.json at " + file + ": " + error.getMessage(), error);
				}
			}
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
	}

	/**
	 * Only id, provides, entrypoints and mixins are read. Unlike Fabric Loader, an unmet "depends"
	 * never stops the game here, and nested jars are not loaded.
	 */
	private void read(JsonObject json) {
		String id = json.get("id").getAsString();
		mods.add(id);
		if (json.has("provides")) {
			json.getAsJsonArray("provides").forEach(provided -> mods.add(provided.getAsString()));
		}
		if (json.has("entrypoints")) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
				for (JsonElement value : entry.getValue().getAsJsonArray()) {
					add(id, entry.getKey(), value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString());
				}
			}
		}
		if (json.has("mixins")) {
			for (JsonElement value : json.getAsJsonArray("mixins")) {
				JsonObject config = value.isJsonObject() ? value.getAsJsonObject() : null;
				String environment = config != null && config.has("environment") ? config.get("environment").getAsString() : "*";
				mixinConfigs.put(config != null ? config.get("config").getAsString() : value.getAsString(), new String[] { id, environment });
			}
		}
	}
}
