package net.minecraft;

import java.util.function.Supplier;

// Stand-in for Minecraft's button widget (class_4185); not the game's code, only what ssc-extras uses.
// A click, or enter/space while focused, runs its press action; it draws its message centred.
public class class_4185 extends class_339 {
	protected final class_4241 field_22767;
	protected final class_7841 field_40754;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
		super(x, y, width, height, message);
		this.field_22767 = onPress;
		this.field_40754 = narrationSupplier;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	public void method_25306() {
		field_22767.onPress(this);
	}

	public void method_25348(double mouseX, double mouseY) {
		this.method_25306();
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Unlike the game, no click sound plays before the press.
		if (!field_22763 || !field_22764 || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
		this.method_25306();
		return true;
	}

	public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Only the message is drawn; the game also draws the button's textured background and
		// scrolls a message too wide for it.
		this.method_48589(context, class_310.method_1551().field_1772, field_22763 ? 0xFFFFFF : 0xA0A0A0);
	}

	public void method_48589(class_332 context, class_327 textRenderer, int color) {
		context.method_27534(textRenderer, this.method_25369(), this.method_46426() + this.method_25368() / 2, this.method_46427() + (this.method_25364() - 8) / 2, color);
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	@FunctionalInterface
	public interface class_7841 {
		class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress, Supplier::get);
		}
	}
}
