package net.minecraft;

import com.google.gson.JsonObject;

// Stand-in for Minecraft's recipe serializer (class_1865): reads a recipe from JSON or a packet and writes it to a
// packet; not the game's code, only what ssc-extras uses.
public interface class_1865<T extends class_1860<?>> {
	T method_8121(class_2960 id, JsonObject json);

	T method_8122(class_2960 id, class_2540 buffer);

	void method_8124(class_2540 buffer, T recipe);
}
