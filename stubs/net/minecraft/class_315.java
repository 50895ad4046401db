/*
 * Plain holders with nothing loaded from or saved to an options file, unlike Minecraft, so each
 * binding keeps its default key.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

// Stand-in for Minecraft's game options (class_315); not the game's code, only what ssc-extras uses.
// The key bindings with their default keys, the hidden HUD flag, the camera perspective and whether sneak toggles.
public class class_315 {
	public final class_304 field_1894 = key("forward", GLFW.GLFW_KEY_W);
	public final class_304 field_1913 = key("left", GLFW.GLFW_KEY_A);
	public final class_304 field_1881 = key("back", GLFW.GLFW_KEY_S);
	public final class_304 field_1849 = key("right", GLFW.GLFW_KEY_D);
	public final class_304 field_1903 = key("jump", GLFW.GLFW_KEY_SPACE);
	public final class_304 field_1832 = key("sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
	public final class_304 field_1831 = key("swapOffhand", GLFW.GLFW_KEY_F);
	public final class_304 field_1869 = key("drop", GLFW.GLFW_KEY_Q);
	public final class_304 field_1822 = key("inventory", GLFW.GLFW_KEY_E);
	public final class_304 field_26845 = key("socialInteractions", GLFW.GLFW_KEY_P);
	public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
	public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
	public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay");
	public final class_304[] field_1852 = new class_304[9];
	public boolean field_1842;
	private class_5498 perspective = class_5498.field_26664;
	private final class_7172<Boolean> sneakToggled = new class_7172<>(false);

	public class_315() {
		for (int slot = 0; slot < 9; slot++) field_1852[slot] = key("hotbar." + (slot + 1), GLFW.GLFW_KEY_1 + slot);
	}

	/**
	 * Every binding made here, including the hotbar, drop and inventory keys, goes under the
	 * movement category, unlike Minecraft, which files those under inventory.
	 */
	private static class_304 key(String name, int code) {
		return new class_304("key." + name, class_3675.class_307.field_1668, code, "key.categories.movement");
	}

	public class_7172<Boolean> method_42449() { return sneakToggled; }
	public class_5498 method_31044() { return perspective; }

	public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
