package net.minecraft;

// Stand-in for Minecraft's mob entity renderer (class_927); not the game's code, only what ssc-extras uses.
public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_922<T, M> {
	public class_927(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context, model, shadowRadius);
	}

	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		this.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	// A mob is drawn as a living entity (a leash would be drawn here too)
	public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	protected boolean method_3921(T entity) {
		return this.method_4071(entity);
	}

	protected boolean method_4071(class_1308 entity) {
		return this.standIn$labelled(entity);
	}
}
