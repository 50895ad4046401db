package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

// Stand-in for Minecraft's screen (class_437); not the game's code, only what ssc-extras uses.
// Initialising (method_25423, done by the client when it opens the screen) clears the widgets and runs init; then
// Fabric's AFTER_INIT fires. Mouse and key input go to the widgets: a click focuses the widget it hits and starts a
// drag with the left button, escape closes the screen when it allows that. Rendering draws the widgets.
public class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789;
	public int field_22790;
	private final List<class_339> widgets = new ArrayList<>();
	private class_339 focused;
	private boolean dragging;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		this.method_37067();
		ScreenEvents.standIn$reset(this);
		this.method_25426();
		ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
	}

	protected void method_25426() {
	}

	protected <T extends class_339> T method_37063(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void method_37067() {
		widgets.clear();
		focused = null;
	}

	// Stand-in hook (Fabric's Screens.getButtons): the screen's widgets, in the order they were added; adding to it adds a widget.
	public List<class_339> standIn$widgets() { return widgets; }

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 widget : List.copyOf(widgets)) widget.method_25394(context, mouseX, mouseY, delta);
	}

	public void method_25420(class_332 context) {
	}

	public void method_25393() {
	}

	public boolean method_25421() { return true; }

	public boolean method_25422() { return true; }

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public boolean method_25397() { return dragging; }

	public void method_25398(boolean dragging) { this.dragging = dragging; }

	public void method_25395(class_339 widget) {
		if (focused != null) focused.standIn$focus(false);
		focused = widget;
		if (widget != null) widget.standIn$focus(true);
	}

	private class_339 hovered(double mouseX, double mouseY) {
		for (class_339 widget : List.copyOf(widgets)) if (widget.method_25405(mouseX, mouseY)) return widget;
		return null;
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_339 widget : List.copyOf(widgets)) {
			if (widget.method_25402(mouseX, mouseY, button)) {
				this.method_25395(widget);
				if (button == 0) this.method_25398(true);
				return true;
			}
		}
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		this.method_25398(false);
		class_339 widget = this.hovered(mouseX, mouseY);
		return widget != null && widget.method_25406(mouseX, mouseY, button);
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	public boolean method_25401(double mouseX, double mouseY, double amount) {
		class_339 widget = this.hovered(mouseX, mouseY);
		return widget != null && widget.method_25401(mouseX, mouseY, amount);
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && this.method_25422()) {
			this.method_25419();
			return true;
		}
		return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
	}

	public boolean method_16803(int keyCode, int scanCode, int modifiers) {
		return focused != null && focused.method_16803(keyCode, scanCode, modifiers);
	}
}
