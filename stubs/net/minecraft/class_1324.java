package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft's entity attribute instance (class_1324): a base value and modifiers, whose value is
// computed from them; not the game's code, only what ssc-extras uses.
public class class_1324 {
	private final class_1320 attribute;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
	private double baseValue;

	public class_1324(class_1320 attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
	}

	public double method_6201() { return baseValue; }
	public void method_6192(double baseValue) { this.baseValue = baseValue; }
	public class_1322 method_6199(UUID id) { return modifiers.get(id); }

	public void method_26835(class_1322 modifier) {
		if (modifiers.putIfAbsent(modifier.method_6189(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
	}

	public void method_6200(UUID id) { modifiers.remove(id); }

	public double method_6194() {
		double value = baseValue;
		for (class_1322 modifier : modifiers.values()) if (modifier.method_6182() == class_1322.class_1323.field_6328) value += modifier.method_6186();
		for (class_1322 modifier : modifiers.values()) if (modifier.method_6182() == class_1322.class_1323.field_6331) value *= 1.0 + modifier.method_6186();
		return attribute.method_6165(value);
	}
}
