package net.minecraft;

// Stand-in for Minecraft's height limit view (class_5539); not the game's code, only what ssc-extras uses.
public interface class_5539 {
	int method_31605();

	int method_31607();

	default int method_31600() {
		return this.method_31607() + this.method_31605();
	}

	default boolean method_31606(class_2338 pos) {
		return pos.method_10264() < this.method_31607() || pos.method_10264() >= this.method_31600();
	}
}
