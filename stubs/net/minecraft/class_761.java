package net.minecraft;

// Stand-in for Minecraft's world renderer (class_761); not the game's code, only what ssc-extras uses.
// A frame of the client's world: the fog colour and distances, the sky (unless the camera's entity is blinded), each
// entity but the camera's own in first person (an outlined one noted with its colour), then Fabric's AFTER_ENTITIES
// listeners. A block change of the client world reaches method_8570. Nothing is drawn.

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_761 {
	private static final int LIGHT = 15728880;
	private final class_310 client;
	private final Map<class_1297, Integer> outlines = new LinkedHashMap<>();
	private boolean skyDrawn;

	public class_761(class_310 client) {
		this.client = client;
	}

	/** Stand-in hook: renders a frame of the client's world seen from the camera. */
	public void standIn$render(class_4587 matrices, float tickDelta, class_4184 camera, class_4597 consumers) {
		class_638 world = client.field_1687;
		float viewDistance = 192.0F;
		class_758.method_3210(camera, tickDelta, world, 12, 0.0F);
		class_758.method_3211(camera, class_758.class_4596.field_20945, viewDistance, false, tickDelta);
		this.skyDrawn = !this.method_43788(camera);
		class_758.method_3211(camera, class_758.class_4596.field_20946, viewDistance, false, tickDelta);
		outlines.clear();
		class_243 eye = camera.method_19326();
		for (class_1297 entity : world.standIn$entities()) {
			if (entity == camera.method_19331() && !camera.method_19333()) continue;
			if (client.method_27022(entity)) outlines.put(entity, entity.method_22861());
			class_243 at = entity.method_30950(tickDelta);
			client.method_1561().method_3954(entity, at.field_1352 - eye.field_1352, at.field_1351 - eye.field_1351, at.field_1350 - eye.field_1350,
					entity.method_5705(tickDelta), tickDelta, matrices, consumers, LIGHT);
		}
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
			public class_638 world() { return world; }
			public class_4587 matrixStack() { return matrices; }
			public float tickDelta() { return tickDelta; }
			public class_4184 camera() { return camera; }
			public class_4597 consumers() { return consumers; }
		});
	}

	// A blinded camera entity sees no sky (darkness does not exist here)
	private boolean method_43788(class_4184 camera) {
		return camera.method_19331() instanceof class_1309 living && living.method_6059(class_1294.field_5919);
	}

	// A block of the client world changed; its section would be rebuilt
	public void method_8570(class_1922 world, class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	/** Stand-in hook: whether the last frame drew the sky. */
	public boolean standIn$skyDrawn() { return skyDrawn; }

	/** Stand-in hook: the entities the last frame outlined, with their outline colours. */
	public Map<class_1297, Integer> standIn$outlines() { return outlines; }
}
