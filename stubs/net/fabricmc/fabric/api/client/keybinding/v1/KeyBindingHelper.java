package net.fabricmc.fabric.api.client.keybinding.v1;

// Stand-in for Fabric API's KeyBindingHelper; not Fabric's code, only what ssc-extras uses.
// Keeps the mods' bindings (every binding made already answers to its key, see class_304).

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
	private static final List<class_304> MODDED = new ArrayList<>();

	private KeyBindingHelper() {
	}

	/**
	 * Fabric also throws on a reused translation key.
	 */
	public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
		if (MODDED.contains(keyBinding)) throw new IllegalArgumentException("Key binding " + keyBinding + " is already registered");
		MODDED.add(keyBinding);
		return keyBinding;
	}

	public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) {
		return keyBinding.standIn$boundKey();
	}
}
