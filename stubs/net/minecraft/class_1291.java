/*
 * Holds a category, a colour and attribute modifiers that method_5555 swaps in, scaled for the
 * amplifier, and method_5562 takes out again.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for Minecraft's status effect (class_1291): category, colour and attribute modifiers that apply while
// it is active; not the game's code, only what ssc-extras uses. A living entity's tick calls method_5572 whenever
// method_5552 says so.
public class class_1291 {
	private final class_4081 category;
	private final int color;
	private final Map<class_1320, class_1322> attributeModifiers = new LinkedHashMap<>();

	public class_1291(class_4081 category, int color) {
		this.category = category;
		this.color = color;
	}

	public boolean method_5552(int duration, int amplifier) { return false; }
	public void method_5572(class_1309 entity, int amplifier) { }
	public boolean method_5561() { return false; }
	public void method_5564(class_1297 source, class_1297 attacker, class_1309 target, int amplifier, double proximity) { this.method_5572(target, amplifier); }
	public int method_5556() { return color; }
	public class_4081 method_18792() { return category; }
	public boolean method_5573() { return category == class_4081.field_18271; }

	/**
	 * An unregistered effect gets "effect.unregistered" here, while the game's key builder gives
	 * "effect.unregistered_sadface"; the game also builds the key once and keeps it.
	 */
	public String method_5567() {
		class_2960 id = class_7923.field_41174.method_10221(this);
		return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832();
	}

	public class_1291 method_5566(class_1320 attribute, String uuid, double amount, class_1322.class_1323 operation) {
		attributeModifiers.put(attribute, new class_1322(UUID.fromString(uuid), "effect modifier", amount, operation));
		return this;
	}

	public double method_5563(int amplifier, class_1322 modifier) { return modifier.method_6186() * (amplifier + 1); }

	public void method_5555(class_1309 entity, class_5131 attributes, int amplifier) {
		for (Map.Entry<class_1320, class_1322> entry : attributeModifiers.entrySet()) {
			class_1324 instance = attributes.method_26842(entry.getKey());
			if (instance == null) continue;
			class_1322 modifier = entry.getValue();
			instance.method_6200(modifier.method_6189());
			instance.method_26835(new class_1322(modifier.method_6189(), this.method_5567() + " " + amplifier,
					this.method_5563(amplifier, modifier), modifier.method_6182()));
		}
	}

	public void method_5562(class_1309 entity, class_5131 attributes, int amplifier) {
		for (Map.Entry<class_1320, class_1322> entry : attributeModifiers.entrySet()) {
			class_1324 instance = attributes.method_26842(entry.getKey());
			if (instance != null) instance.method_6200(entry.getValue().method_6189());
		}
	}
}
