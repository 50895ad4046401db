package net.minecraft;

// Stand-in for Minecraft's feature renderer context (class_3883, what a feature renderer reads its model from);
// not the game's code, only what ssc-extras uses.
public interface class_3883<T, M extends class_583<T>> {
	M method_4038();

	class_2960 method_3931(T entity);
}
