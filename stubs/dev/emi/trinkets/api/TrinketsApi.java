package dev.emi.trinkets.api;

// Stand-in for Trinkets' TrinketsApi; not the library's code: the trinket behaviour of each item, and the slots of players.

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;

public final class TrinketsApi {
	private static final Map<class_1792, Trinket> TRINKETS = new ConcurrentHashMap<>();

	private TrinketsApi() {
	}

	public static void registerTrinket(class_1792 item, Trinket trinket) {
		TRINKETS.put(item, trinket);
	}

	// The registered behaviour, or null for an item that has none.
	public static Trinket getTrinket(class_1792 item) {
		return TRINKETS.get(item);
	}

	// Players have trinket slots; other entities none.
	public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
		return entity instanceof class_1657 ? Optional.of(TrinketComponent.KEY.get(entity)) : Optional.empty();
	}
}
