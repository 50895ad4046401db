package net.minecraft;

import org.lwjgl.glfw.GLFW;

// Stand-in for Minecraft's keyboard (class_309); not the game's code, only what ssc-extras uses.
// method_1466 is a key event from the window: it holds or releases the key, hands it to the open screen, and
// otherwise presses the key's bindings (a release always releases them).
public class class_309 {
	private final class_310 client;

	public class_309(class_310 client) {
		this.client = client;
	}

	public void method_1466(long window, int key, int scancode, int action, int modifiers) {
		class_3675.class_306 bound = class_3675.method_15985(key, scancode);
		boolean down = action != GLFW.GLFW_RELEASE;
		if (key != -1) class_3675.standIn$hold(key, down);
		class_437 screen = client.field_1755;
		if (screen != null) {
			if (down) screen.method_25404(key, scancode, modifiers);
			else screen.method_16803(key, scancode, modifiers);
		}
		if (!down) {
			class_304.method_1416(bound, false);
		} else if (screen == null) {
			class_304.method_1416(bound, true);
			if (action == GLFW.GLFW_PRESS) class_304.method_1420(bound);
		}
	}
}
