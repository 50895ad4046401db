package net.onixary.shapeShifterCurseFabric.client;

// Stand-in for Shape Shifter Curse's client entrypoint; not SSC's code. It adds the form and mouth item features to
// the player renderers (its mixin runs the form passes around the player model), receives the power animation packets
// and ticks each player's animation. The client's view of which players are transforming is filled by SSC's
// transform-state packets (none reach it in this stand-in: their senders are silent).

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.features.MouthItemFeature;
import net.onixary.shapeShifterCurseFabric.networking.ModPacketsS2C;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AnimSystem;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderFeature;

public final class ShapeShifterCurseFabricClient implements ClientModInitializer {
	private static final Set<UUID> TRANSFORMING = ConcurrentHashMap.newKeySet();

	@Override
	public void onInitializeClient() {
		LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
			if (renderer instanceof class_1007 player) {
				helper.register(new FormRenderFeature(player));
				helper.register(new MouthItemFeature(player, context.standIn$heldItemRenderer()));
			}
		});
		ClientPlayNetworking.registerGlobalReceiver(ModPacketsS2C.POWER_ANIMATION, ModPacketsS2C::receivePowerAnimationData);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (client.field_1687 == null) return;
			for (class_742 player : client.field_1687.method_18456()) AnimSystem.INSTANCE.standIn$tick(player);
		});
	}

	public static boolean isClientTransforming(UUID player) {
		return TRANSFORMING.contains(player);
	}
}
