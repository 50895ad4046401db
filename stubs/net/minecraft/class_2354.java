package net.minecraft;

// Stand-in for Minecraft's fence block (class_2354), the fence class_2246 registers; not the game's code, only what
// ssc-extras uses. It collides 1.5 high over its block (links to its neighbours are not shaped), so no mob steps onto it.
public class class_2354 extends class_2248 {
	public class_2354(class_4970.class_2251 settings) {
		super(settings);
	}

	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return method_9541(0.0, 0.0, 0.0, 16.0, 24.0, 16.0);
	}
}
