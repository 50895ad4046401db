package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

// Stand-in for Minecraft's background renderer (class_758, fog and sky colour); not the game's code, only what ssc-extras uses.
// The fog colour is only held and cleared to; the fog reaches from a little before the view distance to it (the sky's
// from the camera).
public class class_758 {
	private static float field_4032;
	private static float field_4033;
	private static float field_4034;

	// Sets the clear colour to the fog colour for a frame
	public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
		RenderSystem.clearColor(field_4032, field_4033, field_4034, 0.0F);
	}

	public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
		RenderSystem.setShaderFogStart(fogType == class_4596.field_20945 ? 0.0F : Math.max(viewDistance - 16.0F, 32.0F));
		RenderSystem.setShaderFogEnd(viewDistance);
		RenderSystem.setShaderFogShape(class_6854.field_36350);
	}

	public enum class_4596 {
		field_20945,
		field_20946
	}
}
