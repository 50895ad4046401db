package net.minecraft;

// Stand-in for Minecraft's block view (class_1922); not the game's code, only what ssc-extras uses.
public interface class_1922 extends class_5539 {
	class_2680 method_8320(class_2338 pos);

	class_2586 method_8321(class_2338 pos);

	default class_3610 method_8316(class_2338 pos) {
		return this.method_8320(pos).method_26227();
	}
}
