package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

// Stand-in for Fabric API's WorldRenderContext; not Fabric's code, only what ssc-extras uses.
public interface WorldRenderContext {
	class_638 world();

	class_4587 matrixStack();

	float tickDelta();

	class_4184 camera();

	class_4597 consumers();
}
