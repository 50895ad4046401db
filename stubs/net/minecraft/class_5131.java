package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's attribute container (class_5131): an entity's attribute instances, created from its
// type's default attributes; not the game's code, only what ssc-extras uses.
public class class_5131 {
	private final class_5132 defaults;
	private final Map<class_1320, class_1324> instances = new HashMap<>();

	public class_5131(class_5132 defaults) {
		this.defaults = defaults;
	}

	// The entity's instance of the attribute, or null when its type has no such attribute.
	public class_1324 method_26842(class_1320 attribute) {
		class_1324 instance = instances.get(attribute);
		if (instance == null && defaults.method_27310(attribute)) {
			instance = new class_1324(attribute, defaults.method_26864(attribute));
			instances.put(attribute, instance);
		}
		return instance;
	}

	public double method_26852(class_1320 attribute) {
		class_1324 instance = this.method_26842(attribute);
		if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
		return instance.method_6194();
	}

	public double method_26864(class_1320 attribute) {
		class_1324 instance = this.method_26842(attribute);
		if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
		return instance.method_6201();
	}
}
