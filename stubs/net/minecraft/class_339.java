/*
 * A widget box that notes hover on render and hands left clicks inside it, and left drags and
 * releases anywhere, to overridable hooks.
 */
package net.minecraft;

// Stand-in for Minecraft's clickable widget (class_339); not the game's code, only what ssc-extras uses.
// A box with a message; an active, visible widget takes left clicks inside it (onClick), drags and releases.
public abstract class class_339 {
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	protected int field_22758;
	protected int field_22759;
	private int x;
	private int y;
	private class_2561 message;
	protected boolean field_22762;
	private boolean focused;
	private class_7919 tooltip;

	public class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	public int method_46426() { return x; }
	public int method_46427() { return y; }
	public void method_46421(int x) { this.x = x; }
	public void method_46419(int y) { this.y = y; }
	public int method_25368() { return field_22758; }
	public int method_25364() { return field_22759; }
	public void method_25358(int width) { this.field_22758 = width; }
	public class_2561 method_25369() { return message; }
	public void method_25355(class_2561 message) { this.message = message; }
	public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }
	// Stand-in hook: the tooltip set last, or null.
	public class_7919 standIn$tooltip() { return tooltip; }
	public boolean method_49606() { return field_22762; }
	public boolean method_25370() { return focused; }
	void standIn$focus(boolean focused) { this.focused = focused; }

	/**
	 * The tooltip is only stored here and never shown, unlike the game's widget, which shows it on
	 * hover.
	 */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!field_22764) return;
		this.field_22762 = this.inside(mouseX, mouseY);
		this.method_48579(context, mouseX, mouseY, delta);
	}

	public abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

	private boolean inside(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	public boolean method_25405(double mouseX, double mouseY) {
		return field_22763 && field_22764 && this.inside(mouseX, mouseY);
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (!field_22763 || !field_22764 || button != 0 || !this.inside(mouseX, mouseY)) return false;
		// No click sound plays here; the game's widget plays one before onClick.
		this.method_25348(mouseX, mouseY);
		return true;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		if (button != 0) return false;
		this.method_25357(mouseX, mouseY);
		return true;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (button != 0) return false;
		this.method_25349(mouseX, mouseY, deltaX, deltaY);
		return true;
	}

	public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
	public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
	public boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }

	public void method_25348(double mouseX, double mouseY) {}
	public void method_25357(double mouseX, double mouseY) {}
	protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {}
}
