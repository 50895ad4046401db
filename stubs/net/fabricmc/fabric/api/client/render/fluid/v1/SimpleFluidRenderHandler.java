package net.fabricmc.fabric.api.client.render.fluid.v1;

import net.minecraft.class_2960;

// Stand-in for Fabric API's SimpleFluidRenderHandler; not Fabric's code, only what ssc-extras uses.
// The still and flowing textures of a fluid and its tint (-1 = none).
public class SimpleFluidRenderHandler implements FluidRenderHandler {
	protected final class_2960 stillTexture;
	protected final class_2960 flowingTexture;
	protected final int tint;

	public SimpleFluidRenderHandler(class_2960 stillTexture, class_2960 flowingTexture) {
		this(stillTexture, flowingTexture, -1);
	}

	public SimpleFluidRenderHandler(class_2960 stillTexture, class_2960 flowingTexture, int tint) {
		this.stillTexture = stillTexture;
		this.flowingTexture = flowingTexture;
		this.tint = tint;
	}

	// Stand-in hooks: what the handler was made with.
	public class_2960 standIn$stillTexture() { return stillTexture; }
	public class_2960 standIn$flowingTexture() { return flowingTexture; }
	public int standIn$tint() { return tint; }
}
