package net.minecraft;

import java.util.Collection;
import java.util.List;

// Stand-in for Minecraft's state property (class_2769); not the game's code, only what ssc-extras uses.
// A named property with its list of possible values; the first value is the default.
public abstract class class_2769<T> {
	private final String name;
	private final Class<T> type;
	private final List<T> values;

	protected class_2769(String name, Class<T> type, List<T> values) {
		this.name = name;
		this.type = type;
		this.values = List.copyOf(values);
	}

	public String method_11899() { return name; }
	public Class<T> method_11902() { return type; }
	public Collection<T> method_11898() { return values; }
	public String toString() { return name; }
}
