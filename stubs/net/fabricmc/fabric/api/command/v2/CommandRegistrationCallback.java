package net.fabricmc.fabric.api.command.v2;

// Stand-in for Fabric API's CommandRegistrationCallback; not Fabric's code, only what ssc-extras uses.
// The server fires it once with its command dispatcher when it builds its commands; every listener adds its own.

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

@FunctionalInterface
public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class, listeners -> (dispatcher, registryAccess, environment) -> {
		for (CommandRegistrationCallback listener : listeners) listener.register(dispatcher, registryAccess, environment);
	});

	void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, class_2170.class_5364 environment);
}
