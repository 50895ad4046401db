/*
 * NBT compound kept as an ordered map of named elements; copy and merge copy values through
 * method_10707, and typed getters give defaults instead of throwing.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Stand-in for Minecraft's NBT compound (class_2487); not the game's code, only what ssc-extras uses.
// Keys map to elements; typed getters give 0 / "" / an empty value when the key is missing or of another type.
public class class_2487 implements class_2520 {
	/**
	 * Keys keep insertion order here, so key sets and written output follow the order of puts,
	 * unlike Minecraft's compound, which uses a hash map.
	 */
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public byte method_10711() { return 10; }
	public String method_10714() { return toString(); }

	public class_2487 method_10553() {
		class_2487 copy = new class_2487();
		entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
		return copy;
	}

	public class_2520 method_10707() { return method_10553(); }
	/**
	 * A null value is stored as given, whereas Minecraft's compound rejects a null element with an
	 * IllegalArgumentException.
	 */
	public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }
	public class_2520 method_10580(String key) { return entries.get(key); }
	public void method_10551(String key) { entries.remove(key); }
	public Set<String> method_10541() { return entries.keySet(); }
	public int method_10546() { return entries.size(); }
	public boolean method_33133() { return entries.isEmpty(); }
	public boolean method_10545(String key) { return entries.containsKey(key); }
	public byte method_10540(String key) { class_2520 value = entries.get(key); return value == null ? 0 : value.method_10711(); }

	public boolean method_10573(String key, int type) {
		byte actual = method_10540(key);
		return actual == type || type == 99 && actual >= 1 && actual <= 6;
	}

	public class_2487 method_10543(class_2487 other) {
		other.entries.forEach((key, value) -> {
			if (value instanceof class_2487 child && entries.get(key) instanceof class_2487 own) own.method_10543(child);
			else entries.put(key, value.method_10707());
		});
		return this;
	}

	public void method_10567(String key, byte value) { entries.put(key, new class_2514(1, value)); }
	public void method_10556(String key, boolean value) { method_10567(key, (byte) (value ? 1 : 0)); }
	public void method_10575(String key, short value) { entries.put(key, new class_2514(2, value)); }
	public void method_10569(String key, int value) { entries.put(key, new class_2514(3, value)); }
	public void method_10544(String key, long value) { entries.put(key, new class_2514(4, value)); }
	public void method_10548(String key, float value) { entries.put(key, new class_2514(5, value)); }
	public void method_10549(String key, double value) { entries.put(key, new class_2514(6, value)); }
	public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
	public void method_10539(String key, int[] value) { entries.put(key, new class_2495(value)); }
	public void method_10564(String key, long[] value) { entries.put(key, new class_2501(value)); }
	public void method_25927(String key, UUID value) { entries.put(key, class_2512.method_25929(value)); }

	private Number number(String key) { return entries.get(key) instanceof class_2514 n ? n.method_10702() : 0; }
	public byte method_10571(String key) { return number(key).byteValue(); }
	public boolean method_10577(String key) { return method_10571(key) != 0; }
	public int method_10550(String key) { return number(key).intValue(); }
	public long method_10537(String key) { return number(key).longValue(); }
	public float method_10583(String key) { return number(key).floatValue(); }
	public double method_10574(String key) { return number(key).doubleValue(); }
	public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }
	public int[] method_10561(String key) { return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0]; }
	public long[] method_10565(String key) { return entries.get(key) instanceof class_2501 a ? a.method_10615() : new long[0]; }
	public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

	public class_2499 method_10554(String key, int type) {
		if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type)) return list;
		return new class_2499();
	}

	public boolean method_25928(String key) { return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
	public UUID method_25926(String key) { return class_2512.method_25930(entries.get(key)); }

	public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
	public int hashCode() { return entries.hashCode(); }

	public String toString() {
		StringBuilder out = new StringBuilder("{");
		entries.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key.matches("[A-Za-z0-9._+-]+") ? key : class_2519.method_23256(key).toString()).append(':').append(value));
		return out.append('}').toString();
	}
}
