package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.StandInFabricLoader;

// Stand-in for Fabric Loader's public API (FabricLoader); not Fabric's code, only what ssc-extras and the stand-ins use.
public interface FabricLoader {
	static FabricLoader getInstance() {
		return StandInFabricLoader.INSTANCE;
	}

	boolean isModLoaded(String id);

	Path getConfigDir();

	<T> List<T> getEntrypoints(String key, Class<T> type);
}
