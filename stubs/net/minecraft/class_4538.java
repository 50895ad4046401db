package net.minecraft;

// Stand-in for Minecraft's world view (class_4538); not the game's code, only what ssc-extras uses.
public interface class_4538 extends class_1922 {
	default boolean method_22347(class_2338 pos) {
		return this.method_8320(pos).method_26215();
	}
}
