package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;

// Stand-in for Fabric API's HudRenderCallback; not Fabric's code, only what ssc-extras uses.
// The stand-in client fires it once per rendered frame (class_310.standIn$render).
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class, listeners -> (context, tickDelta) -> {
		for (HudRenderCallback listener : listeners) listener.onHudRender(context, tickDelta);
	});

	void onHudRender(class_332 drawContext, float tickDelta);
}
