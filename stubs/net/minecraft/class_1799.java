package net.minecraft;

import com.google.gson.JsonParseException;
import java.util.function.Consumer;
import java.util.stream.Stream;

// Stand-in for Minecraft's item stack (class_1799); not the game's code, only what ssc-extras uses.
// An item, a count and an optional NBT compound; saved as {id, Count, tag}. Enchantments are the list
// "Enchantments" of {id, lvl}, the custom name is display.Name (text JSON), the damage is "Damage".
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
	private final class_1792 item;
	private int count;
	private class_2487 nbt;

	public class_1799(class_1935 item) { this(item, 1); }
	public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = count; }

	public static class_1799 method_7915(class_2487 saved) {
		class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(saved.method_10558("id"))), saved.method_10571("Count"));
		if (saved.method_10573("tag", 10)) stack.nbt = saved.method_10562("tag").method_10553();
		return stack.method_7960() ? field_8037 : stack;
	}

	public class_2487 method_7953(class_2487 out) {
		out.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
		out.method_10567("Count", (byte) count);
		if (nbt != null) out.method_10566("tag", nbt.method_10553());
		return out;
	}

	public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	public boolean method_31574(class_1792 other) { return method_7909() == other; }
	public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.standIn$tag(tag).contains(method_7909()); }
	public Stream<class_6862<class_1792>> method_40133() { return class_7923.field_41178.standIn$tagsOf(method_7909()); }
	public boolean method_19267() { return method_7909().method_19263(); }
	public int method_7947() { return method_7960() ? 0 : count; }
	public void method_7939(int count) { this.count = count; }
	public void method_7933(int amount) { method_7939(count + amount); }
	public void method_7934(int amount) { method_7933(-amount); }
	public int method_7914() { return method_7909().method_7882(); }

	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, count);
		if (nbt != null) copy.nbt = nbt.method_10553();
		return copy;
	}

	public class_1799 method_46651(int count) { class_1799 copy = method_7972(); if (!copy.method_7960()) copy.method_7939(count); return copy; }

	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 part = method_46651(taken);
		method_7934(taken);
		return part;
	}

	public boolean method_7985() { return nbt != null; }
	public class_2487 method_7969() { return nbt; }
	public class_2487 method_7948() { if (nbt == null) nbt = new class_2487(); return nbt; }
	public class_2487 method_7941(String key) { return nbt != null && nbt.method_10573(key, 10) ? nbt.method_10562(key) : null; }

	public class_2487 method_7911(String key) {
		if (!method_7948().method_10573(key, 10)) nbt.method_10566(key, new class_2487());
		return nbt.method_10562(key);
	}

	public void method_7983(String key) {
		if (nbt == null) return;
		nbt.method_10551(key);
		if (nbt.method_33133()) nbt = null;
	}

	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && (a.method_7960() || java.util.Objects.equals(a.nbt, b.nbt));
	}

	public static boolean method_7973(class_1799 a, class_1799 b) {
		return a.method_7960() && b.method_7960() || a.method_7947() == b.method_7947() && method_31577(a, b);
	}

	public class_2499 method_7921() { return nbt != null ? nbt.method_10554("Enchantments", 10) : new class_2499(); }
	public boolean method_7942() { return !method_7921().isEmpty(); }
	public boolean method_7958() { return method_7909().method_7886(this); }

	public void method_7978(class_1887 enchantment, int level) {
		if (!method_7948().method_10573("Enchantments", 9)) nbt.method_10566("Enchantments", new class_2499());
		nbt.method_10554("Enchantments", 10).add(class_1890.method_37425(class_7923.field_41176.method_10221(enchantment), level));
	}

	public boolean method_7938() { class_2487 display = method_7941("display"); return display != null && display.method_10573("Name", 8); }

	public class_2561 method_7964() {
		if (method_7938()) {
			try {
				// Unlike the game, which catches any exception and also drops a name that parses
				// to null, this stub catches only JSON parse errors and returns a null parse
				// result as it is.
				return class_2561.class_2562.method_10877(method_7941("display").method_10558("Name"));
			} catch (JsonParseException invalid) {
				method_7911("display").method_10551("Name");
			}
		}
		return method_7909().method_7864(this);
	}

	public int method_7936() { return method_7909().method_7841(); }
	/**
	 * The game also counts a stack whose tag sets Unbreakable as not damageable; this stub ignores
	 * that tag.
	 */
	public boolean method_7963() { return !method_7960() && method_7936() > 0; }
	public int method_7919() { return nbt == null ? 0 : nbt.method_10550("Damage"); }
	public void method_7974(int damage) { method_7948().method_10569("Damage", Math.max(0, damage)); }

	public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
		// Unlike the game, this also runs in a client world and Unbreaking never cancels damage;
		// e.g. max 59 at damage 58 plus 1 reaches 59, so the stack breaks, loses one item and
		// resets to 0.
		if (!method_7963() || entity instanceof class_1657 player && player.method_31549().field_7477) return;
		method_7974(method_7919() + amount);
		if (method_7919() >= method_7936()) {
			breakCallback.accept(entity);
			method_7934(1);
			method_7974(0);
		}
	}

	// What the game calls when a stack is used; each hands over to the item.
	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().method_7836(world, user, hand); }
	public class_1269 method_7920(class_1657 user, class_1309 entity, class_1268 hand) { return method_7909().method_7847(this, user, entity, hand); }
	public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().method_7861(this, world, user); }
	public void method_7949(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7852(world, user, this, remainingUseTicks); }
	public void method_7930(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7840(this, world, user, remainingUseTicks); }
	public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) { if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected); }
	public int method_7935() { return method_7909().method_7881(this); }
	public float method_7924(class_2680 state) { return method_7909().method_7865(this, state); }
	/**
	 * The game first uses an AttributeModifiers list in the stack's tag when there is one; this
	 * stub always asks the item.
	 */
	public com.google.common.collect.Multimap<class_1320, class_1322> method_7926(class_1304 slot) { return method_7909().method_7844(slot); }
	public class_1839 method_7976() { return method_7909().method_7853(this); }
	public String toString() { return method_7947() + " " + method_7909(); }
}
