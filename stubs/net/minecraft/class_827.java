package net.minecraft;

// Stand-in for Minecraft's block entity renderer (class_827); not the game's code, only what ssc-extras uses.
public interface class_827<T extends class_2586> {
	void method_3569(T entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);

	default boolean method_3563(T entity) {
		return false;
	}
}
