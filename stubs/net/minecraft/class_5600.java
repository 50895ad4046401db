package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's entity models (class_5600); not the game's code, only what ssc-extras uses.
// The model data of each model layer the client's renderers ask for, built when the client loads its models.
public class class_5600 {
	public static Map<class_5601, class_5607> method_32073() {
		Map<class_5601, class_5607> models = new LinkedHashMap<>();
		models.put(class_5602.field_27577, class_5607.method_32110(class_591.method_32028(class_5605.field_27715, false), 64, 64));
		models.put(class_5602.PLAYER_SLIM, class_5607.method_32110(class_591.method_32028(class_5605.field_27715, true), 64, 64));
		models.put(class_5602.PILLAGER, class_575.standIn$modelData());
		models.put(class_5602.VILLAGER, class_620.standIn$modelData());
		return models;
	}
}
