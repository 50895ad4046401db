package dev.onyxstudios.cca.api.v3.entity;

// Stand-in for Cardinal Components API v3's EntityComponentInitializer (a cardinal-components-entity entrypoint); not CCA's code, only what ssc-extras uses.
public interface EntityComponentInitializer {
	void registerEntityComponentFactories(EntityComponentFactoryRegistry registry);
}
