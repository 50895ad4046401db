package net.onixary.shapeShifterCurseFabric.player_form.utils;

// Stand-in for Shape Shifter Curse's InstinctUtils; not SSC's code. Instinct effects live in the player's
// PlayerFormComponent by id: each server tick every effect adds its value to the instinct (kept within 0-100)
// and loses one tick of duration, unless the player's instinct is locked or the form has NoInstinct.

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

public final class InstinctUtils {
	public static final float MAX_INSTINCT = 100.0F;
	public static final Map<UUID, Boolean> playerInstinctLock = new ConcurrentHashMap<>();

	private InstinctUtils() {
	}

	// replace: an effect already running under the same id is replaced; otherwise it is kept and the new one dropped.
	public static void addInstinctEffect(class_1657 player, InstinctEffect effect, boolean replace) {
		Map<class_2960, InstinctEffect> effects = PlayerFormComponent.COMPONENT.get(player).instinctEffects;
		if (replace) effects.put(effect.id, effect);
		else effects.putIfAbsent(effect.id, effect);
	}

	public static void addInstinctEffect(class_1657 player, class_2960 id, float value, int duration) {
		addInstinctEffect(player, new InstinctEffect(id, value, duration), true);
	}

	public static void clearInstinct(class_1657 player) {
		PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
		component.instinctEffects.clear();
		component.instinctValue = 0.0F;
	}

	static void tick(class_1657 player) {
		PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
		if (component.instinctEffects.isEmpty() || playerInstinctLock.getOrDefault(player.method_5667(), false)
				|| FormUtils.NoInstinct.hasFlag(component.nowForm)) return;
		float value = component.instinctValue;
		for (InstinctEffect effect : new ArrayList<>(component.instinctEffects.values())) {
			value += effect.value;
			if (--effect.duration <= 0) component.instinctEffects.remove(effect.id);
		}
		component.instinctValue = Math.max(0.0F, Math.min(MAX_INSTINCT, value));
	}

	public static class InstinctEffect {
		public final class_2960 id;
		public final float value;
		public int duration;

		public InstinctEffect(class_2960 id, float value, int duration) {
			this.id = id;
			this.value = value;
			this.duration = duration;
		}
	}
}
