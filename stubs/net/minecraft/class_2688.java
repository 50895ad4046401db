package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft's state holder (class_2688); not the game's code, only what ssc-extras uses.
// An owner (block or fluid) with one value per property; states of one owner are shared, so == compares them.
public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Object> values;
	private final class_2689<O, ?> manager;

	protected class_2688(O owner, Map<class_2769<?>, Object> values, class_2689<O, ?> manager) {
		this.field_24739 = owner;
		this.values = values;
		this.manager = manager;
	}

	public boolean method_28498(class_2769<?> property) {
		return values.containsKey(property);
	}

	public <T> T method_11654(class_2769<T> property) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
		return property.method_11902().cast(values.get(property));
	}

	@SuppressWarnings("unchecked")
	public <T, V extends T> S method_11657(class_2769<T> property, V value) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
		if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
		return (S) manager.state(values, property, value);
	}

	/**
	 * Values print in braces as Map.toString gives them; Minecraft's state uses square brackets.
	 */
	public String toString() {
		return field_24739 + (values.isEmpty() ? "" : values.toString());
	}
}
