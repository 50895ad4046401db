package welsario.entities.player;

import java.util.Locale;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import welsario.entities.golem.DrakeGolem;

/**
 * A player's intelligence level, lowest first. Permission checks compare
 * levels by their order.
 */
public enum IntLevel {
	/**
	 * Declaration order is the ranking used by permits, lower, higher and fromOrdinal. Inserting
	 * or reordering constants changes every comparison.
	 */
	FERAL,
	DUMB,
	SIMPLE,
	SUB_PAR,
	REGULAR;

	/** True when this level satisfies at least the required level. */
	public boolean permits(IntLevel required) {
		return ordinal() >= required.ordinal();
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	public class_2561 text() {
		return class_2561.method_43471("int.ssc-extras." + id());
	}

	/** The level's name for this player; a feral drake golem shows as a drone. */
	public class_2561 text(class_1657 player) {
		return this == FERAL && DrakeGolem.is(player) ? class_2561.method_43471("int.ssc-extras.drone") : text();
	}

	public static IntLevel fromId(String id) {
		return switch (id.toLowerCase(Locale.ROOT)) {
			// Two older ids map to REGULAR. Any other unknown id makes valueOf throw
			// IllegalArgumentException.
			case "futuristic", "steam_age" -> REGULAR;
			default -> valueOf(id.toUpperCase(Locale.ROOT));
		};
	}

	public static IntLevel fromOrdinal(int value) {
		// Out-of-range values clamp, e.g. -3 gives FERAL and 9 gives REGULAR.
		return values()[Math.max(0, Math.min(values().length - 1, value))];
	}

	public static IntLevel lower(IntLevel a, IntLevel b) {
		// On equal levels, b is returned.
		return a.ordinal() < b.ordinal() ? a : b;
	}

	public static IntLevel higher(IntLevel a, IntLevel b) {
		return a.ordinal() > b.ordinal() ? a : b;
	}
}
