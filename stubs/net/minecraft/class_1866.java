package net.minecraft;

import com.google.gson.JsonObject;

// Stand-in for Minecraft's special recipe serializer (class_1866): a special recipe carries nothing but its id
// (its category is not read here), so reading creates it from the id. Not the game's code, only what ssc-extras uses.
public class class_1866<T extends class_1852> implements class_1865<T> {
	private final class_7711<T> factory;

	public class_1866(class_7711<T> factory) {
		this.factory = factory;
	}

	@Override
	public T method_8121(class_2960 id, JsonObject json) { return factory.create(id, null); }

	@Override
	public T method_8122(class_2960 id, class_2540 buffer) { return factory.create(id, null); }

	@Override
	public void method_8124(class_2540 buffer, T recipe) {
	}

	@FunctionalInterface
	public interface class_7711<T extends class_1860<?>> {
		T create(class_2960 id, class_7710 category);
	}
}
