/*
 * NBT list that records its element type on the first add and resets it to 0 once emptied.
 */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's NBT list (class_2499); not the game's code, only what ssc-extras uses.
// A java.util.List of elements that all have the type of the first one.
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> items = new ArrayList<>();
	private byte type;

	public byte method_10711() { return 9; }
	public byte method_10601() { return type; }
	public String method_10714() { return toString(); }
	public class_2520 get(int index) { return items.get(index); }
	public int size() { return items.size(); }

	private void check(class_2520 element) {
		if (element.method_10711() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
		if (type != 0 && element.method_10711() != type) throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + type);
	}

	public void add(int index, class_2520 element) {
		check(element);
		items.add(index, element);
		type = element.method_10711();
	}

	public class_2520 set(int index, class_2520 element) {
		// With a single element, a replacement of another type passes and retypes the list, where
		// Minecraft rejects it.
		if (items.size() > 1) check(element);
		type = element.method_10711();
		return items.set(index, element);
	}

	public class_2520 remove(int index) {
		class_2520 removed = items.remove(index);
		if (items.isEmpty()) type = 0;
		return removed;
	}

	public class_2520 method_10536(int index) { return remove(index); }
	public class_2487 method_10602(int index) { return index >= 0 && index < items.size() && items.get(index) instanceof class_2487 c ? c : new class_2487(); }
	public String method_10608(int index) { return index >= 0 && index < items.size() && items.get(index) instanceof class_2519 s ? s.method_10714() : ""; }
	private Number number(int index) { return index >= 0 && index < items.size() && items.get(index) instanceof class_2514 n ? n.method_10702() : 0; }
	public float method_10604(int index) { return number(index).floatValue(); }

	public class_2499 method_10612() {
		class_2499 copy = new class_2499();
		for (class_2520 item : items) copy.add(item.method_10707());
		return copy;
	}

	public class_2520 method_10707() { return method_10612(); }
	public String toString() { return "[" + String.join(",", items.stream().map(Object::toString).toList()) + "]"; }
}
