package io.github.apace100.apoli.power;

import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2520;

// Stand-in for Apoli's Power; not Apoli's code: one power of one entity, created from a PowerType.
// PowerHolderComponent calls onAdded/onRemoved when it is granted/taken, tick() each server tick once
// setTicking() was called, onRespawn() after a respawn, and saves it with toTag/fromTag.
public class Power {
	protected PowerType<?> type;
	protected class_1309 entity;
	private boolean ticking;

	public Power(PowerType<?> type, class_1309 entity) {
		this.type = type;
		this.entity = entity;
	}

	public void setTicking() {
		this.ticking = true;
	}

	public boolean shouldTick() {
		return ticking;
	}

	public void onAdded() {
	}

	public void onRemoved() {
	}

	public void onRespawn() {
	}

	public void tick() {
	}

	public boolean isActive() {
		return type.isActive(entity);
	}

	public PowerType<?> getType() {
		return type;
	}

	public class_2520 toTag() {
		return new class_2487();
	}

	public void fromTag(class_2520 tag) {
	}
}
