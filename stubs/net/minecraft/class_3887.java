package net.minecraft;

// Stand-in for Minecraft's feature renderer (class_3887, a layer drawn over a living entity's model); not the game's
// code, only what ssc-extras uses.
public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
	private final class_3883<T, M> context;

	public class_3887(class_3883<T, M> context) {
		this.context = context;
	}

	public M method_17165() { return context.method_4038(); }

	protected class_2960 method_23194(T entity) { return context.method_3931(entity); }

	public abstract void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch);
}
