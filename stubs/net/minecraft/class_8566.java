package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's recipe input inventory (class_8566, a crafting grid); not the game's code, only what ssc-extras uses.
public interface class_8566 extends class_1263 {
	int method_17397();

	int method_17398();

	List<class_1799> method_51305();
}
