package net.fabricmc.api;

// Stand-in for Fabric Loader's client entrypoint interface (ClientModInitializer); not Fabric's code, only what ssc-extras uses.
@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
