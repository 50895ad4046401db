package net.minecraft;

// Stand-in for Minecraft's dyeable item (class_1768); not the game's code, only what ssc-extras uses.
// The colour is the int "color" in the stack's "display" compound; undyed items have the default colour.
public interface class_1768 {
	default boolean method_7801(class_1799 stack) { class_2487 display = stack.method_7941("display"); return display != null && display.method_10573("color", 99); }
	default int method_7800(class_1799 stack) { return method_7801(stack) ? stack.method_7941("display").method_10550("color") : 0xA06540; }
	default void method_7798(class_1799 stack) { class_2487 display = stack.method_7941("display"); if (display != null) display.method_10551("color"); }
	default void method_7799(class_1799 stack, int color) { stack.method_7911("display").method_10569("color", color); }
}
