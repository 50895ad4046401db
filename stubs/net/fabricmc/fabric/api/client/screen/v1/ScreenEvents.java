package net.fabricmc.fabric.api.client.screen.v1;

// Stand-in for Fabric API's ScreenEvents; not Fabric's code, only what ssc-extras uses.
// AFTER_INIT fires when a screen has been initialised (opened or resized); each screen has its own afterTick and
// afterRender events, fired by the client after it ticks or renders that screen and dropped with the screen.

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
	private static final Map<class_437, Event<AfterTick>> AFTER_TICK = new WeakHashMap<>();
	private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

	private ScreenEvents() {
	}

	public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, listeners -> (client, screen, width, height) -> {
		for (AfterInit listener : listeners) listener.afterInit(client, screen, width, height);
	});

	public static synchronized Event<AfterTick> afterTick(class_437 screen) {
		return AFTER_TICK.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterTick.class, listeners -> ticked -> {
			for (AfterTick listener : listeners) listener.afterTick(ticked);
		}));
	}

	public static synchronized Event<AfterRender> afterRender(class_437 screen) {
		return AFTER_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterRender.class, listeners -> (rendered, context, mouseX, mouseY, tickDelta) -> {
			for (AfterRender listener : listeners) listener.afterRender(rendered, context, mouseX, mouseY, tickDelta);
		}));
	}

	// Stand-in hook: a (re-)initialised screen starts without per-screen listeners, as in Fabric.
	public static synchronized void standIn$reset(class_437 screen) {
		AFTER_TICK.remove(screen);
		AFTER_RENDER.remove(screen);
	}

	@FunctionalInterface
	public interface AfterInit {
		void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface AfterTick {
		void afterTick(class_437 screen);
	}

	@FunctionalInterface
	public interface AfterRender {
		void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
	}
}
