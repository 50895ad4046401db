package net.fabricmc.fabric.api.entity.event.v1;

// Stand-in for Fabric API's EntitySleepEvents; not Fabric's code, only what ssc-extras uses.
// ALLOW_SLEEP_TIME: first result other than PASS wins (SUCCESS allows sleeping now, FAIL refuses, PASS keeps the game's answer).
// ALLOW_RESETTING_TIME: false as soon as one listener says false. STOP_SLEEPING tells every listener.

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class EntitySleepEvents {
	private EntitySleepEvents() {
	}

	public static final Event<AllowSleepTime> ALLOW_SLEEP_TIME = EventFactory.createArrayBacked(AllowSleepTime.class, listeners -> (player, sleepingPos, vanillaResult) -> {
		for (AllowSleepTime listener : listeners) {
			class_1269 result = listener.allowSleepTime(player, sleepingPos, vanillaResult);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});

	// ALLOW_BED: whether the block at the sleeping position holds a sleeper; first result other than PASS wins.
	public static final Event<AllowBed> ALLOW_BED = EventFactory.createArrayBacked(AllowBed.class, listeners -> (entity, sleepingPos, state, vanillaResult) -> {
		for (AllowBed listener : listeners) {
			class_1269 result = listener.allowBed(entity, sleepingPos, state, vanillaResult);
			if (result != class_1269.field_5811) return result;
		}
		return class_1269.field_5811;
	});

	public static final Event<AllowResettingTime> ALLOW_RESETTING_TIME = EventFactory.createArrayBacked(AllowResettingTime.class, listeners -> player -> {
		for (AllowResettingTime listener : listeners) {
			if (!listener.allowResettingTime(player)) return false;
		}
		return true;
	});

	public static final Event<StopSleeping> STOP_SLEEPING = EventFactory.createArrayBacked(StopSleeping.class, listeners -> (entity, sleepingPos) -> {
		for (StopSleeping listener : listeners) listener.onStopSleeping(entity, sleepingPos);
	});

	@FunctionalInterface
	public interface AllowSleepTime {
		class_1269 allowSleepTime(class_1657 player, class_2338 sleepingPos, boolean vanillaResult);
	}

	@FunctionalInterface
	public interface AllowBed {
		class_1269 allowBed(class_1309 entity, class_2338 sleepingPos, class_2680 state, boolean vanillaResult);
	}

	@FunctionalInterface
	public interface AllowResettingTime {
		boolean allowResettingTime(class_1657 player);
	}

	@FunctionalInterface
	public interface StopSleeping {
		void onStopSleeping(class_1309 entity, class_2338 sleepingPos);
	}
}
