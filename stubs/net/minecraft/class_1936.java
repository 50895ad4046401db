package net.minecraft;

// Stand-in for Minecraft's world access (class_1936); not the game's code, only what ssc-extras uses.
public interface class_1936 extends class_4538 {
	boolean method_8652(class_2338 pos, class_2680 state, int flags);

	boolean method_8649(class_1297 entity);

	class_1267 method_8407();
}
