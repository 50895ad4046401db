package dev.onyxstudios.cca.internal.entity;

// Stand-in for the entity part of Cardinal Components API (attaching, ticking, copying and saving entity components);
// not CCA's code. The host and the entity stand-ins call its hooks.

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import dev.onyxstudios.cca.api.v3.component.Component;
import dev.onyxstudios.cca.api.v3.component.ComponentContainer;
import dev.onyxstudios.cca.api.v3.component.ComponentFactory;
import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentProvider;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentFactoryRegistry;
import dev.onyxstudios.cca.api.v3.entity.EntityComponentInitializer;
import dev.onyxstudios.cca.api.v3.entity.RespawnCopyStrategy;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

public final class CardinalEntityInternals {
	@SuppressWarnings("rawtypes")
	private record Registration(Class<?> target, ComponentKey<?> key, ComponentFactory factory, RespawnCopyStrategy respawn) {
	}

	private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();
	public static final EntityComponentFactoryRegistry REGISTRY = new EntityComponentFactoryRegistry();
	private static boolean initialized;
	// Stand-in hook, set by the host's client: the client's copy of a server entity, or null when it has none.
	public static volatile Function<Object, Object> clientCopy = provider -> null;

	private CardinalEntityInternals() {
	}

	// Runs the cardinal-components-entity entrypoints the loader hands over (the mod's and the libraries') once, on the first component lookup.
	private static synchronized void initialize() {
		if (initialized) return;
		initialized = true;
		for (EntityComponentInitializer initializer : FabricLoader.getInstance().getEntrypoints("cardinal-components-entity", EntityComponentInitializer.class)) {
			initializer.registerEntityComponentFactories(REGISTRY);
		}
	}

	// respawn is null for non-player registrations.
	public static void register(Class<?> target, ComponentKey<?> key, ComponentFactory<?, ?> factory, RespawnCopyStrategy<?> respawn) {
		REGISTRATIONS.add(new Registration(target, key, factory, respawn));
	}

	// The registration for key that fits provider best: the most specific class (so players' own over living entities').
	private static Registration find(Object provider, ComponentKey<?> key) {
		initialize();
		Registration best = null;
		for (Registration registration : REGISTRATIONS) {
			if (registration.key != key || !registration.target.isInstance(provider)) continue;
			if (best == null || best.target != registration.target && best.target.isAssignableFrom(registration.target)) best = registration;
		}
		return best;
	}

	public static Component component(Object provider, ComponentKey<?> key) {
		ComponentContainer container = ((ComponentProvider) provider).getComponentContainer();
		Component component = container.get(key);
		if (component == null) {
			Registration registration = find(provider, key);
			if (registration == null) throw new NoSuchElementException(key + " is not attached to " + provider.getClass().getName());
			@SuppressWarnings("unchecked")
			Component created = registration.factory.createComponent(provider);
			component = created;
			container.put(key, component);
		}
		return component;
	}

	// Every component registered for the provider, created where missing.
	private static List<Map.Entry<ComponentKey<?>, Component>> all(Object provider) {
		initialize();
		for (Registration registration : REGISTRATIONS) {
			if (registration.target.isInstance(provider)) component(provider, registration.key);
		}
		return ((ComponentProvider) provider).getComponentContainer().entries();
	}

	// Stand-in hook: the server ticks the entity's ServerTickingComponents once per entity tick.
	public static void tick(Object entity) {
		for (Map.Entry<ComponentKey<?>, Component> entry : all(entity)) {
			if (entry.getValue() instanceof ServerTickingComponent ticking) ticking.serverTick();
		}
	}

	// Stand-in hook: on respawn the player manager copies the old player's components into the new player as each
	// key's RespawnCopyStrategy says (alive = lossless, returning from the End), before ServerPlayerEvents.COPY_FROM.
	@SuppressWarnings("unchecked")
	public static void copyForRespawn(class_3222 from, class_3222 to, boolean alive) {
		initialize();
		for (Registration registration : REGISTRATIONS) {
			if (registration.respawn == null || find(to, registration.key) != registration) continue;
			registration.respawn.copyForRespawn(component(from, registration.key), component(to, registration.key), alive);
		}
	}

	// Stand-in hook: the player manager sends a joining player each of his synced components once his client is connected.
	public static void syncPlayer(class_3222 player) {
		for (Map.Entry<ComponentKey<?>, Component> entry : all(player)) entry.getKey().syncWith(player, (ComponentProvider) player);
	}

	// Stand-in hooks: an entity saves its components under "cardinal_components" in its NBT and loads them back.
	public static void writeToNbt(Object entity, class_2487 nbt) {
		class_2487 components = new class_2487();
		for (Map.Entry<ComponentKey<?>, Component> entry : all(entity)) {
			class_2487 tag = new class_2487();
			entry.getValue().writeToNbt(tag);
			components.method_10566(entry.getKey().getId().toString(), tag);
		}
		nbt.method_10566("cardinal_components", components);
	}

	public static void readFromNbt(Object entity, class_2487 nbt) {
		if (!nbt.method_10545("cardinal_components")) return;
		class_2487 components = nbt.method_10562("cardinal_components");
		for (Map.Entry<ComponentKey<?>, Component> entry : all(entity)) {
			String id = entry.getKey().getId().toString();
			if (components.method_10545(id)) entry.getValue().readFromNbt(components.method_10562(id));
		}
	}
}
