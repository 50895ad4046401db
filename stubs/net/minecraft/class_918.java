package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's item renderer (class_918); not the game's code, only what ssc-extras uses. Draws nothing:
// an item is drawn with the model its overrides pick for the stack, world and holder; the models drawn are kept
// (standIn$drawn).
public class class_918 {
	private final class_763 models = new class_763();
	private final List<class_1087> drawn = new ArrayList<>();

	// The consumer an armor piece draws into (the glint adds nothing here)
	public static class_4588 method_27952(class_4597 provider, class_1921 layer, boolean solid, boolean glint) {
		return provider.getBuffer(layer);
	}

	public class_763 method_4012() { return models; }

	public class_1087 method_4019(class_1799 stack, class_1937 world, class_1309 entity, int seed) {
		return models.method_3308(stack).standIn$override(stack, world, entity);
	}

	public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {
		if (!stack.method_7960()) this.method_23179(stack, mode, false, matrices, vertexConsumers, light, overlay, this.method_4019(stack, world, null, seed));
	}

	// An item held by an entity
	public void method_23177(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {
		if (!stack.method_7960()) this.method_23179(stack, mode, leftHanded, matrices, vertexConsumers, light, overlay, this.method_4019(stack, world, entity, seed));
	}

	public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
		drawn.add(model);
	}

	/** Stand-in hook: the models drawn so far, oldest first (clear it to start over). */
	public List<class_1087> standIn$drawn() { return drawn; }
}
