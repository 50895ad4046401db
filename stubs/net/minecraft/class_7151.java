package net.minecraft;

import com.mojang.serialization.Codec;

// Stand-in for Minecraft's structure type (class_7151): gives the codec of its structures; not the game's code,
// only what ssc-extras uses.
@FunctionalInterface
public interface class_7151<S extends class_3195> {
	Codec<S> codec();
}
