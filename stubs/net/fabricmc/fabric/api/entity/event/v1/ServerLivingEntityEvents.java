package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

// Stand-in for Fabric API's ServerLivingEntityEvents; not Fabric's code, only what ssc-extras uses.
// ALLOW_DEATH is false as soon as one listener says false (the entity stays alive); AFTER_DEATH tells every listener.
public final class ServerLivingEntityEvents {
	private ServerLivingEntityEvents() {
	}

	public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, listeners -> (entity, damageSource, damageAmount) -> {
		for (AllowDeath listener : listeners) {
			if (!listener.allowDeath(entity, damageSource, damageAmount)) return false;
		}
		return true;
	});

	public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class, listeners -> (entity, damageSource) -> {
		for (AfterDeath listener : listeners) listener.afterDeath(entity, damageSource);
	});

	@FunctionalInterface
	public interface AllowDeath {
		boolean allowDeath(class_1309 entity, class_1282 damageSource, float damageAmount);
	}

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(class_1309 entity, class_1282 damageSource);
	}
}
