package com.mojang.blaze3d.systems;

import net.minecraft.class_6854;

// Stand-in for blaze3d's RenderSystem; not Mojang's code, only what ssc-extras uses.
// No GPU: blending, the clear colour and the fog shape do nothing; the fog distances are held.
public final class RenderSystem {
	private static float fogStart;
	private static float fogEnd = 1.0F;

	private RenderSystem() {
	}

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void clearColor(float red, float green, float blue, float alpha) {
	}

	public static float getShaderFogStart() { return fogStart; }

	public static void setShaderFogStart(float start) { fogStart = start; }

	public static float getShaderFogEnd() { return fogEnd; }

	public static void setShaderFogEnd(float end) { fogEnd = end; }

	public static void setShaderFogShape(class_6854 shape) {
	}
}
