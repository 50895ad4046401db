package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

// Stand-in for Minecraft's confirm screen (class_410); not the game's code, only what ssc-extras uses.
// A message with a yes and a no button; each hands its answer to the callback (escape answers no).
public class class_410 extends class_437 {
	protected final BooleanConsumer field_2403;
	private final class_2561 message;
	protected final class_2561 field_2402;
	protected final class_2561 field_2399;

	public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesText, class_2561 noText) {
		super(title);
		this.field_2403 = callback;
		this.message = message;
		this.field_2402 = yesText;
		this.field_2399 = noText;
	}

	// Stand-in hook: the question shown.
	public class_2561 standIn$message() { return message; }

	protected void method_25426() {
		int y = field_22790 / 6 + 96;
		this.method_37063(class_4185.method_46430(field_2402, button -> field_2403.accept(true)).method_46434(field_22789 / 2 - 155, y, 150, 20).method_46431());
		this.method_37063(class_4185.method_46430(field_2399, button -> field_2403.accept(false)).method_46434(field_22789 / 2 + 5, y, 150, 20).method_46431());
	}

	public boolean method_25422() { return false; }

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256) {
			field_2403.accept(false);
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}
}
