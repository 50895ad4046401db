package net.fabricmc.api;

// Stand-in for Fabric Loader's common entrypoint interface (ModInitializer); not Fabric's code, only what ssc-extras uses.
@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
