package net.minecraft;

// Stand-in for Minecraft's block entity renderer factory (class_5614); not the game's code, only what ssc-extras uses.
@FunctionalInterface
public interface class_5614<T extends class_2586> {
	class_827<T> create(class_5615 context);

	class class_5615 {
		public class_5615() {
		}
	}
}
