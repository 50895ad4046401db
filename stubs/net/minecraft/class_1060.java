package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's texture manager (class_1060); not the game's code, only what ssc-extras uses.
// Keeps the textures registered under an id; nothing is uploaded.
public class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();
	private final Map<String, Integer> dynamicIds = new HashMap<>();

	public class_1044 method_34590(class_2960 id, class_1044 fallback) {
		return textures.getOrDefault(id, fallback);
	}

	// Registers the texture under minecraft:dynamic/<prefix>_<n>, n counting from 1 per prefix
	public class_2960 method_4617(String prefix, class_1043 texture) {
		int next = dynamicIds.merge(prefix, 1, Integer::sum);
		class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + next);
		textures.put(id, texture);
		return id;
	}

	public void method_4615(class_2960 id) {
		class_1044 texture = textures.remove(id);
		if (texture != null) texture.close();
	}
}
