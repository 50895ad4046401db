package net.minecraft;

// Stand-in for Minecraft's entity render dispatcher (class_898); not the game's code, only what ssc-extras uses.
// Made when the client loads its models: the vanilla renderers of the pillager and the villager, then one renderer from
// each factory of Fabric's EntityRendererRegistry (in place of a vanilla one) and the two player renderers ("default"
// and "slim"); each living entity renderer then gets the feature renderers that
// LivingEntityFeatureRendererRegistrationCallback listeners register for it.

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public class class_898 {
	private static final class_2960 VILLAGER_TEXTURE = new class_2960("minecraft", "textures/entity/villager/villager.png");
	public class_1297 field_4678;
	private final Map<class_1299<?>, class_897<?>> renderers = new LinkedHashMap<>();
	private final Map<String, class_1007> playerRenderers = new LinkedHashMap<>();

	@SuppressWarnings({"unchecked", "rawtypes"})
	public class_898(Map<class_5601, class_5607> models, class_759 heldItemRenderer) {
		class_5617.class_5618 context = new class_5617.class_5618(this, models, heldItemRenderer);
		renderers.put(class_1299.field_6105, new class_934(context));
		renderers.put(class_1299.field_6077, new class_927<class_1646, class_620<class_1646>>(context, new class_620<>(context.method_32167(class_5602.VILLAGER)), 0.5F) {
			public class_2960 method_3931(class_1646 villager) { return VILLAGER_TEXTURE; }
		});
		EntityRendererRegistry.standIn$factories().forEach((type, factory) -> renderers.put(type, factory.create(context)));
		playerRenderers.put("default", new class_1007(context, false));
		playerRenderers.put("slim", new class_1007(context, true));
		renderers.forEach((type, renderer) -> {
			if (renderer instanceof class_922 living) {
				LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, living, helper(living), context);
			}
		});
		for (class_1007 renderer : playerRenderers.values()) {
			LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.field_6097, renderer, helper(renderer), context);
		}
	}

	// Adds what it is given to the renderer's features
	private static LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper helper(class_922<?, ?> renderer) {
		return new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
				((List) renderer.standIn$features()).add(feature);
			}
		};
	}

	// The renderer of the entity: its player model's for a client player, else its type's (null when none)
	@SuppressWarnings("unchecked")
	public <T extends class_1297> class_897<? super T> method_3953(T entity) {
		if (entity instanceof class_742 player) return (class_897<? super T>) (class_897<?>) playerRenderers.get(player.method_3121());
		return (class_897<? super T>) renderers.get(entity.method_5864());
	}

	// Stand-in hook: the player renderers by model name.
	public Map<String, class_1007> standIn$playerRenderers() { return playerRenderers; }

	// Draws the entity at x, y, z from the camera
	public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		class_897<? super E> renderer = this.method_3953(entity);
		if (renderer == null) return;
		matrices.method_22903();
		matrices.method_22904(x, y, z);
		renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
		matrices.method_22909();
	}
}
