package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

// Stand-in for Minecraft's command manager (class_2170): the builders of server commands; not the game's code,
// only what ssc-extras and the host use.
public class class_2170 {
	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	// Which kind of server the commands are registered for.
	public enum class_5364 {
		ALL,
		DEDICATED,
		INTEGRATED
	}
}
