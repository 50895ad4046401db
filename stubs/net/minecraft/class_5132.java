package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's default attribute container (class_5132): the attributes an entity type has and their
// base values; not the game's code, only what ssc-extras uses.
public class class_5132 {
	private final Map<class_1320, Double> baseValues;

	private class_5132(Map<class_1320, Double> baseValues) {
		this.baseValues = new LinkedHashMap<>(baseValues);
	}

	public static class_5133 method_26861() { return new class_5133(); }

	public boolean method_27310(class_1320 attribute) { return baseValues.containsKey(attribute); }

	public double method_26864(class_1320 attribute) {
		Double value = baseValues.get(attribute);
		if (value == null) {
			throw new IllegalArgumentException("Entity type has no attribute " + attribute);
		}
		return value;
	}

	public static class class_5133 {
		private final Map<class_1320, Double> baseValues = new LinkedHashMap<>();

		public class_5133 method_26868(class_1320 attribute, double baseValue) {
			baseValues.put(attribute, baseValue);
			return this;
		}

		public class_5132 method_26866() { return new class_5132(baseValues); }
	}
}
