package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's key binding (class_304); not the game's code, only what ssc-extras uses.
// Every binding made is bound to its key; the keyboard presses and releases the bindings of a key (method_1420,
// method_1416). A binding holds whether it is down and how many presses are queued (method_1436 takes one).
public class class_304 {
	private static final List<class_304> field_1657 = new ArrayList<>();

	private final String translationKey;
	private final String category;
	private class_3675.class_306 field_1655;
	private boolean field_1653;
	private int field_1661;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.category = category;
		this.field_1655 = type.method_1447(code);
		synchronized (field_1657) {
			field_1657.add(this);
		}
	}

	// Stand-in hook (Fabric's KeyBindingHelper.getBoundKeyOf): the key it is bound to.
	public class_3675.class_306 standIn$boundKey() { return field_1655; }

	public boolean method_1434() { return field_1653; }

	public boolean method_1436() {
		if (field_1661 == 0) return false;
		field_1661--;
		return true;
	}

	public boolean method_1417(int keyCode, int scanCode) {
		return keyCode == -1
				? field_1655.method_1442() == class_3675.class_307.field_1671 && field_1655.method_1444() == scanCode
				: field_1655.method_1442() == class_3675.class_307.field_1668 && field_1655.method_1444() == keyCode;
	}

	public boolean method_1433(int button) {
		return field_1655.method_1442() == class_3675.class_307.field_1672 && field_1655.method_1444() == button;
	}

	private static List<class_304> bound(class_3675.class_306 key) {
		List<class_304> found = new ArrayList<>();
		synchronized (field_1657) {
			for (class_304 binding : field_1657) if (binding.field_1655.equals(key)) found.add(binding);
		}
		return found;
	}

	// A press of the key queues one press on its bindings
	public static void method_1420(class_3675.class_306 key) {
		for (class_304 binding : bound(key)) binding.field_1661++;
	}

	public static void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 binding : bound(key)) binding.field_1653 = pressed;
	}

	public String toString() { return translationKey + " (" + category + ") = " + field_1655; }
}
