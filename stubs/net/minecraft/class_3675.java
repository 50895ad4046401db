package net.minecraft;

// Stand-in for Minecraft's input util (class_3675); not the game's code, only what ssc-extras uses.
// Keys are a type and a code; the keyboard (class_309) records which key codes are held down.

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class class_3675 {
	private static final Set<Integer> HELD = new HashSet<>();

	public static class_306 method_15985(int keyCode, int scanCode) {
		return keyCode == -1 ? class_307.field_1671.method_1447(scanCode) : class_307.field_1668.method_1447(keyCode);
	}

	// Whether the key code is held down in the window
	public static boolean method_15987(long window, int keyCode) {
		synchronized (HELD) {
			return HELD.contains(keyCode);
		}
	}

	static void standIn$hold(int keyCode, boolean held) {
		synchronized (HELD) {
			if (held) HELD.add(keyCode);
			else HELD.remove(keyCode);
		}
	}

	public static final class class_306 {
		private final class_307 type;
		private final int code;

		class_306(class_307 type, int code) {
			this.type = type;
			this.code = code;
		}

		public class_307 method_1442() { return type; }

		public int method_1444() { return code; }

		public boolean equals(Object other) {
			return other instanceof class_306 key && key.type == type && key.code == code;
		}

		public int hashCode() { return Objects.hash(type, code); }

		public String toString() { return type + ":" + code; }
	}

	public enum class_307 {
		field_1668,
		field_1671,
		field_1672;

		private final Map<Integer, class_306> keys = new HashMap<>();

		public synchronized class_306 method_1447(int code) {
			return keys.computeIfAbsent(code, c -> new class_306(this, c));
		}
	}
}
