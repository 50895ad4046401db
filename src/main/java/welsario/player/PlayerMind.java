/*
 * Keeps each player's INT as whole hundredths of a point, stored on the player object through the
 * State interface. Those units map to IntLevel tiers, and per-source limits held in Runtime can
 * lower the tier further. Point changes go through setPoints, which calls refresh to cache the
 * effective tier and react when it drops. Client worlds read that cache instead of recomputing.
 * Checks turn a MentalContext into a required level and send a rate-limited hint when the action
 * is refused. write and read persist points, the pre-feral value and progression, and read
 * migrates older saves.
 */
package welsario.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.WelsaRioGameRules;
import welsario.drake.BeastizationCatalyst;
import welsario.drake.DrakeFeralization;

// Owns server-side INT and derives the lowest of the base level and all active limits.
public final class PlayerMind {
	public static final int POINTS_PER_LEVEL = 100;
	public static final int MAX_POINTS = 400;
	/**
	 * With this scale, 1.5 points is 150 units and one tier of 100 points is 10000 units.
	 */
	private static final int UNITS_PER_POINT = 100;
	private static final int MAX_UNITS = MAX_POINTS * UNITS_PER_POINT;
	/**
	 * Chosen so that units(MIN_POINTS) is exactly Integer.MIN_VALUE: -2147483648 / 100 =
	 * -21474836.48 points.
	 */
	public static final double MIN_POINTS = Integer.MIN_VALUE / (double) UNITS_PER_POINT;

	private PlayerMind() {}

	public interface State {
		Runtime welsaRio$mind();

		int welsaRio$intUnits();

		void welsaRio$intUnits(int units);

		int welsaRio$effectiveInt();

		void welsaRio$effectiveInt(int level);
	}

	public static final class Runtime {
		/**
		 * Keyed by source, so each source holds one limit and putting the same source again
		 * replaces it. Limits are not saved, and read clears them.
		 */
		private final Map<class_2960, IntLevel> limits = new LinkedHashMap<>();
		final MentalProgression.Runtime progression = new MentalProgression.Runtime();
		/**
		 * Defaults to MAX_UNITS, so restoring with nothing remembered returns full INT.
		 */
		private int beforeFeral = MAX_UNITS;
		/**
		 * Set once points are read from a save or assigned; after that importLegacy does nothing.
		 */
		private boolean loaded;
		/**
		 * World time before which no further refusal hint is sent.
		 */
		long nextHint;
	}

	private static State state(class_1657 player) {
		return (State) player;
	}

	static Runtime runtime(class_1657 player) {
		return state(player).welsaRio$mind();
	}

	public static boolean enabled(class_1657 player) {
		return WelsaRioGameRules.intSystemEnabled(player);
	}

	public static double points(class_1657 player) {
		return state(player).welsaRio$intUnits() / (double) UNITS_PER_POINT;
	}

	/**
	 * Caps raw points at the top of the effective tier and at zero. For example, 250 points under
	 * a tier-1 limit gives min(250, 100) = 100.
	 */
	public static double effectivePoints(class_1657 player) {
		return Math.max(0.0D, Math.min(points(player),
				effectiveInt(player).ordinal() * POINTS_PER_LEVEL));
	}

	public static IntLevel baseInt(class_1657 player) {
		return level(state(player).welsaRio$intUnits());
	}

	/**
	 * Rounds up per 10000-unit tier: 1 to 10000 units is ordinal 1 and 10001 to 20000 is ordinal
	 * 2. For example, 15000 gives (15000 + 9999) / 10000 = 2. Zero or less is FERAL.
	 */
	private static IntLevel level(int units) {
		if (units <= 0) {
			return IntLevel.FERAL;
		}
		int step = POINTS_PER_LEVEL * UNITS_PER_POINT;
		return IntLevel.fromOrdinal((units + step - 1) / step);
	}

	/**
	 * Non-finite values are rejected; finite ones are clamped to [MIN_POINTS, 400] before scaling.
	 * So 500 points stores 40000 units, and -1e9 stores Integer.MIN_VALUE.
	 */
	private static int units(double points) {
		if (!Double.isFinite(points)) {
			throw new IllegalArgumentException("INT points must be finite");
		}
		return (int) Math.round(Math.max(MIN_POINTS, Math.min(MAX_POINTS, points)) * UNITS_PER_POINT);
	}

	/**
	 * Total feralization overrides everything. In a client-side world the cached ordinal is
	 * returned, because limits are only added through the server-player methods below.
	 */
	public static IntLevel effectiveInt(class_1657 player) {
		if (player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED)) {
			return IntLevel.FERAL;
		}
		if (player.method_37908().field_9236) {
			return IntLevel.fromOrdinal(state(player).welsaRio$effectiveInt());
		}
		IntLevel result = baseInt(player);
		// Each limit can only lower the result, so the map's order does not matter.
		for (IntLevel limit : state(player).welsaRio$mind().limits.values()) {
			result = IntLevel.lower(result, limit);
		}
		return result;
	}

	/**
	 * When the INT rule is off, drake feralization decides instead.
	 */
	public static boolean feral(class_1657 player) {
		if (enabled(player)) {
			return effectiveInt(player) == IntLevel.FERAL;
		}
		return DrakeFeralization.permanent(player) || DrakeFeralization.temporary(player);
	}

	/**
	 * Creative and spectator players pass every requirement.
	 */
	public static boolean permits(class_1657 player, IntLevel required) {
		return !enabled(player)
				|| player.method_7337() || player.method_7325()
				|| effectiveInt(player).permits(required);
	}

	public record Decision(boolean allowed, IntLevel required, class_2561 reason) {}

	/**
	 * The dumb-book message is chosen only when the stack is a book and the effective level is
	 * DUMB. Both messages take the required level's text.
	 */
	public static Decision check(class_1657 player, MentalContext context) {
		IntLevel required = MentalRequirements.required(context);
		return new Decision(permits(player, required), required,
				class_2561.method_43469(MentalProgression.isBook(context.stack())
						&& effectiveInt(player) == IntLevel.DUMB
						? "message.ssc-extras.int.book.dumb"
						: "message.ssc-extras.int.required", required.text())
						.method_27694(style -> style.method_10975("ssc-extras:mental_hint")));
	}

	public static boolean allow(class_1657 player, MentalContext context) {
		Decision result = check(player, context);
		if (!result.allowed && player instanceof class_3222 serverPlayer) {
			Runtime runtime = runtime(player);
			long time = player.method_37908().method_8510();
			// Limits hints to one per 40 world ticks: a refusal at time 100 sets nextHint to 140,
			// and refusals before then stay silent.
			if (time >= runtime.nextHint) {
				runtime.nextHint = time + 40L;
				serverPlayer.method_7353(result.reason, true);
			}
		}
		return result.allowed;
	}

	/**
	 * Checks only while the player's own inventory handler is the open screen. In slots 5 to 8, a
	 * swap with button 0 to 8 or 40 brings in that inventory stack, and the other two listed
	 * actions bring in the cursor stack. From slot 9 up, a quick move counts only for armor whose
	 * target slot is empty. An empty incoming stack always passes.
	 */
	public static boolean allowEquipmentClick(class_1657 player, int slot, int button,
			class_1713 action) {
		if (player.field_7498 != player.field_7512) {
			return true;
		}
		class_1723 handler = player.field_7498;
		class_1799 incoming = class_1799.field_8037;
		if (slot >= 5 && slot <= 8) {
			if (action == class_1713.field_7791 && ((button >= 0 && button <= 8) || button == 40)) {
				incoming = player.method_31548().method_5438(button);
			} else if (action == class_1713.field_7790 || action == class_1713.field_7789) {
				incoming = handler.method_34255();
			}
		} else if (slot >= 9 && slot < handler.field_7761.size()
				&& action == class_1713.field_7794) {
			class_1799 stack = handler.method_7611(slot).method_7677();
			if (stack.method_7909() instanceof class_1738 armor
					&& player.method_6118(armor.method_7685()).method_7960()) {
				incoming = stack;
			}
		}
		return incoming.method_7960()
				|| allow(player, MentalContext.item(MentalContext.Action.EQUIP, incoming));
	}

	/**
	 * Checks the stack in the selected slot of the main inventory list.
	 */
	public static boolean allowHeldTool(class_1657 player) {
		class_1661 inventory = player.method_31548();
		return allow(player, MentalContext.item(MentalContext.Action.USE,
				inventory.field_7547.get(inventory.field_7545)));
	}

	public static void setBaseInt(class_3222 player, IntLevel level) {
		setPoints(player, level.ordinal() * POINTS_PER_LEVEL);
	}

	/**
	 * Reads the old tier before writing so tierChanged gets both tiers. Marks the value loaded so
	 * importLegacy cannot overwrite it. refresh runs before tierChanged.
	 */
	public static void setPoints(class_3222 player, double points) {
		IntLevel previous = baseInt(player);
		state(player).welsaRio$intUnits(units(points));
		runtime(player).loaded = true;
		refresh(player);
		if (enabled(player)) {
			MentalProgression.tierChanged(player, previous, baseInt(player));
		}
	}

	/**
	 * Negative amounts count as zero. The gain is trimmed, in long math, to the room left below
	 * MAX_UNITS, so at 390 points a gain of 25 adds and returns 10. The result is the number of
	 * points actually added.
	 */
	public static double gainPoints(class_3222 player, double amount) {
		int gain = units(Math.max(0.0D, amount));
		if (gain == 0 || !MentalProgression.eligible(player)) {
			return 0.0D;
		}
		int previous = state(player).welsaRio$intUnits();
		gain = (int) Math.min(gain, MAX_UNITS - (long) previous);
		if (gain == 0) {
			return 0.0D;
		}
		setPoints(player, (previous + (long) gain) / (double) UNITS_PER_POINT);
		return gain / (double) UNITS_PER_POINT;
	}

	public static double losePoints(class_3222 player, double amount) {
		int loss = units(Math.max(0.0D, amount));
		if (loss == 0 || !enabled(player)
				|| !player.method_5805() || player.method_7337() || player.method_7325()) {
			return 0.0D;
		}
		int previous = state(player).welsaRio$intUnits();
		// Caps the loss so previous minus loss stays at or above Integer.MIN_VALUE. The long math
		// keeps this from overflowing when previous is already negative.
		loss = (int) Math.min(loss, previous - (long) Integer.MIN_VALUE);
		if (loss == 0) {
			return 0.0D;
		}
		setPoints(player, (previous - (long) loss) / (double) UNITS_PER_POINT);
		return loss / (double) UNITS_PER_POINT;
	}

	public static void limitInt(class_3222 player, class_2960 source, IntLevel level) {
		runtime(player).limits.put(source, level);
		refresh(player);
	}

	public static void removeLimit(class_3222 player, class_2960 source) {
		runtime(player).limits.remove(source);
		refresh(player);
	}

	/**
	 * Records the pre-feral value only when not already totally feralized. Points then drop to at
	 * most zero, and a negative value is kept.
	 */
	public static void feralize(class_3222 player) {
		if (!player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED)) {
			rememberBeforeFeral(player);
		}
		setPoints(player, Math.min(0.0D, points(player)));
	}

	/**
	 * Skipped while the drake feral flag is set, so feralizing again cannot replace the remembered
	 * value with the feral one.
	 */
	public static void rememberBeforeFeral(class_3222 player) {
		if (!((DrakeFeralization.State) player).welsaRio$feral()) {
			runtime(player).beforeFeral = state(player).welsaRio$intUnits();
		}
	}

	/**
	 * A dose of 4 or more restores the remembered units. Smaller doses grant one tier per dose,
	 * capped by the remembered value: with 35000 remembered, dose 2 gives min(35000, 20000) =
	 * 20000 units, which is 200 points. Negative doses give 0.
	 */
	public static void recover(class_3222 player, int dose) {
		int restored = runtime(player).beforeFeral;
		int recovered = dose >= 4 ? restored
				: Math.min(restored, Math.max(0, dose) * POINTS_PER_LEVEL * UNITS_PER_POINT);
		setPoints(player, recovered / (double) UNITS_PER_POINT);
	}

	public static void restore(class_3222 player) {
		recover(player, 4);
	}

	/**
	 * Does nothing when the cached ordinal is unchanged. With the INT rule on, a drop calls
	 * method_6021 and closes any screen other than the player's own handler. On any change the
	 * player handler is called with the inventory.
	 */
	public static void refresh(class_3222 player) {
		State value = state(player);
		int next = effectiveInt(player).ordinal();
		int previous = value.welsaRio$effectiveInt();
		if (next == previous) {
			return;
		}
		value.welsaRio$effectiveInt(next);
		if (enabled(player) && next < previous) {
			player.method_6021();
			if (player.field_7498 != player.field_7512) {
				player.method_7346();
			}
		}
		player.field_7498.method_7609(player.method_31548());
	}

	/**
	 * Version 2 marks the current point scale; savedUnits migrates saves with a lower version.
	 */
	public static void write(class_1657 player, class_2487 nbt) {
		nbt.method_10569("WelsaRioIntVersion", 2);
		nbt.method_10582("WelsaRioInt", baseInt(player).id());
		nbt.method_10549("WelsaRioIntPoints", points(player));
		nbt.method_10582("WelsaRioIntBeforeFeral", level(state(player).welsaRio$mind().beforeFeral).id());
		nbt.method_10549("WelsaRioIntPointsBeforeFeral", state(player).welsaRio$mind().beforeFeral / (double) UNITS_PER_POINT);
		MentalProgression.write(player, nbt);
	}

	/**
	 * Sets the fallback tier: the saved id, else the legacy dose when WelsaRioFeralMind is set,
	 * else REGULAR. These fallbacks are used only when the point keys are missing or not finite.
	 */
	public static void read(class_1657 player, class_2487 nbt) {
		State value = state(player);
		Runtime runtime = state(player).welsaRio$mind();
		runtime.limits.clear();
		IntLevel level = IntLevel.REGULAR;
		if (nbt.method_10545("WelsaRioInt")) {
			level = saved(nbt.method_10558("WelsaRioInt"));
		} else if (nbt.method_10577("WelsaRioFeralMind")) {
			level = legacy(nbt.method_10550("WelsaRioSentience"));
		}
		IntLevel previous = nbt.method_10545("WelsaRioIntBeforeFeral")
				? saved(nbt.method_10558("WelsaRioIntBeforeFeral")) : IntLevel.REGULAR;
		runtime.beforeFeral = savedUnits(nbt, "WelsaRioIntPointsBeforeFeral", previous);
		runtime.loaded = nbt.method_10545("WelsaRioIntPoints") || nbt.method_10545("WelsaRioInt")
				|| nbt.method_10577("WelsaRioFeralMind");
		value.welsaRio$intUnits(savedUnits(nbt, "WelsaRioIntPoints", level));
		// The cache is set to the base tier because limits were just cleared.
		value.welsaRio$effectiveInt(baseInt(player).ordinal());
		MentalProgression.read(player, nbt);
	}

	/**
	 * Type 99 accepts any numeric tag. For old saves, 250 points becomes 25000 units, and (24999 %
	 * 10000) + 1 = 5000 gives 35000. Values above 500 are treated as 500, giving 40000.
	 */
	private static int savedUnits(class_2487 nbt, String key, IntLevel fallback) {
		if (!nbt.method_10573(key, 99) || !Double.isFinite(nbt.method_10574(key))) {
			return fallback.ordinal() * POINTS_PER_LEVEL * UNITS_PER_POINT;
		}
		double points = nbt.method_10574(key);
		if (nbt.method_10550("WelsaRioIntVersion") < 2 && points > 200.0D) {
			// Older saves above 200 points keep only their progress within a tier, placed in the top tier.
			long oldUnits = Math.round(Math.min(500.0D, points) * UNITS_PER_POINT);
			return 30000
					+ (int) ((oldUnits - 1L) % (POINTS_PER_LEVEL * UNITS_PER_POINT) + 1L);
		}
		return units(points);
	}

	/**
	 * Rethrows with the bad id in the message.
	 */
	private static IntLevel saved(String name) {
		try {
			return IntLevel.fromId(name);
		} catch (IllegalArgumentException error) {
			throw new IllegalArgumentException("Unknown saved SSC Extras INT: " + name, error);
		}
	}

	/**
	 * Doses 1 to 3 map to tiers; any other value, including 0, is FERAL.
	 */
	private static IntLevel legacy(int dose) {
		return switch (dose) {
			case 1 -> IntLevel.DUMB;
			case 2 -> IntLevel.SIMPLE;
			case 3 -> IntLevel.REGULAR;
			default -> IntLevel.FERAL;
		};
	}

	/**
	 * Runs only before any read or set. It places points at the start of the tier and skips
	 * refresh and tierChanged.
	 */
	public static void importLegacy(class_1657 player, int dose) {
		State value = state(player);
		if (value.welsaRio$mind().loaded) {
			return;
		}
		value.welsaRio$mind().loaded = true;
		value.welsaRio$intUnits(legacy(dose).ordinal() * POINTS_PER_LEVEL * UNITS_PER_POINT);
		value.welsaRio$effectiveInt(effectiveInt(player).ordinal());
	}

	/**
	 * Limits and nextHint are not carried over. The new player's cache is set to the old base
	 * tier, not the old effective tier.
	 */
	public static void copy(class_1657 oldPlayer, class_1657 newPlayer) {
		State from = state(oldPlayer);
		State to = state(newPlayer);
		to.welsaRio$intUnits(from.welsaRio$intUnits());
		to.welsaRio$effectiveInt(baseInt(oldPlayer).ordinal());
		to.welsaRio$mind().beforeFeral = from.welsaRio$mind().beforeFeral;
		to.welsaRio$mind().loaded = from.welsaRio$mind().loaded;
		MentalProgression.copy(oldPlayer, newPlayer);
	}

	/**
	 * Reading an empty compound resets points and the pre-feral value to the REGULAR tier and
	 * leaves loaded false. So loaded is forced true here, and the hint timer is cleared.
	 */
	public static void reset(class_3222 player) {
		read(player, new class_2487());
		runtime(player).loaded = true;
		runtime(player).nextHint = 0L;
		refresh(player);
	}
}
