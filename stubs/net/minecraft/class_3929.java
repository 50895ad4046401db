package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's handled screens (class_3929); not the game's code, only what ssc-extras uses.
// Keeps the screen provider of each screen handler type; standIn$open shows a handler in its type's screen.
public class class_3929 {
	private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new LinkedHashMap<>();

	public static synchronized <M extends class_1703, U extends class_437 & class_3936<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
		if (PROVIDERS.putIfAbsent(type, provider) != null) throw new IllegalStateException("Duplicate screen registration for " + type);
	}

	// Stand-in hook: the client's player gets the handler and the screen registered for its type opens over it;
	// false when the type has no screen.
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static synchronized boolean standIn$open(class_310 client, class_3917<?> type, class_1703 handler, class_2561 title) {
		class_3930 provider = PROVIDERS.get(type);
		if (provider == null || client.field_1724 == null) return false;
		class_437 screen = (class_437) provider.create(handler, client.field_1724.method_31548(), title);
		client.field_1724.field_7512 = handler;
		client.method_1507(screen);
		return true;
	}

	@FunctionalInterface
	public interface class_3930<T extends class_1703, U extends class_437 & class_3936<T>> {
		U create(T handler, class_1661 inventory, class_2561 title);
	}
}
