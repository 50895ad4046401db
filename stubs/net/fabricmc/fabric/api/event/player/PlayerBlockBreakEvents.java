package net.fabricmc.fabric.api.event.player;

// Stand-in for Fabric API's PlayerBlockBreakEvents; not Fabric's code, only what ssc-extras uses.
// BEFORE is false as soon as one listener says false (the break is cancelled); AFTER tells every listener.

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
	private PlayerBlockBreakEvents() {
	}

	public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class, listeners -> (world, player, pos, state, blockEntity) -> {
		for (Before listener : listeners) {
			if (!listener.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
		}
		return true;
	});

	public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class, listeners -> (world, player, pos, state, blockEntity) -> {
		for (After listener : listeners) listener.afterBlockBreak(world, player, pos, state, blockEntity);
	});

	@FunctionalInterface
	public interface Before {
		boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
	}

	@FunctionalInterface
	public interface After {
		void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
	}
}
