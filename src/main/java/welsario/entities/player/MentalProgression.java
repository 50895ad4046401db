/*
 * Moves a player's mental points up and down. Losses come from gaining instinct, from a form at
 * stage 3 or more on a configured interval, and from eating tagged raw meat; gains come from
 * crafting and from reading books. Per-player bookkeeping lives in a Runtime held by PlayerMind,
 * and write, read and copy persist it to NBT and carry it across player instances. Fractions below
 * a hundredth are kept as remainders so that small repeated losses still add up. Crafting and
 * reading are rate-limited against the value returned by time().
 */
package welsario.entities.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1840;
import net.minecraft.class_1843;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.WelsaRioConfig;
import welsario.config.WelsaRioGameRules;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.player.instinct.CreatureInstinct;
import welsario.items.drakes.SentientCatalyst;
import welsario.items.goggles.HypnoGoggles;

public final class MentalProgression {
	public static final int CRAFT_COOLDOWN = 200;
	public static final int BOOK_COOLDOWN = 24000;
	public static final String BOOK_READERS = "WelsaRioIntReaders";
	private static final class_6862<class_1792> BOOKS = class_6862.method_40092(class_7924.field_41197,
			new class_2960("ssc-extras", "mental/readable_books"));
	private static final class_6862<class_1792> RAW_MEAT = class_6862.method_40092(class_7924.field_41197,
			new class_2960("ssc-extras", "mental/raw_meat"));

	/**
	 * The two remainders stay below 0.01, permanentTicks counts toward the next interval, and
	 * recipes maps each recipe id to the time it last paid out.
	 */
	static final class Runtime {
		double instinctRemainder;
		double permanentRemainder;
		int permanentTicks;
		final Map<class_2960, Long> recipes = new HashMap<>();
	}

	private MentalProgression() {
	}

	private static Runtime state(class_1657 player) {
		return PlayerMind.runtime(player).progression;
	}

	public static boolean eligible(class_3222 player) {
		return PlayerMind.enabled(player) && player.method_5805() && !player.method_7337() && !player.method_7325();
	}

	public static long time(class_3222 player) {
		return player.method_5682().method_30002().method_8510();
	}

	public static void tierChanged(class_3222 player, IntLevel before, IntLevel after) {
		int direction = Integer.compare(after.ordinal(), before.ordinal());
		// Walks one tier at a time so that every tier passed is announced. For example, going from
		// ordinal 1 to 3 announces hints for 2 and 3, and falling from 2 to 0 announces 1 and then
		// 0, using the drone message at 0 for a DrakeGolem.
		for (int index = before.ordinal(); index != after.ordinal(); ) {
			index += direction;
			if (direction > 0)
				Announce.notice(player, SentientCatalyst.hint(index));
			else
				Announce.formChangeIgnoreInt(player, HypnoGoggles.fallingHint(player,
						class_2561.method_43471("message.ssc-extras.int.falling."
								+ (index == 0 && DrakeGolem.is(player) ? "drone" : IntLevel.fromOrdinal(index).id()))));
		}
	}

	public static void instinctGained(class_1657 entity, double amount) {
		if (!(entity instanceof class_3222 player) || !eligible(player) || !Double.isFinite(amount)
				|| amount <= 0 || !player.method_37908().method_8450().method_8355(WelsaRioGameRules.INSTINCT_GAIN_INT_DRAIN))
			return;
		// A player at form stage 2 or higher with no permanent target is exempt.
		if (SscForms.stage(FormUtils.getPlayerForm(player)) >= 2 && CreatureInstinct.permanentTarget(player) == null) return;
		Runtime state = state(player);
		double cost = state.instinctRemainder + amount
				/ WelsaRioConfig.instinctPerIntLoss(CreatureInstinct.progressionForm(player));
		// Truncates to whole hundredths; the 1.0E-8 nudge stops a value like 0.3 stored as
		// 0.29999999 from dropping to 0.29. For example, a remainder of 0.004 plus 0.013 gives
		// 0.017, so 0.01 is lost and 0.007 is kept.
		double whole = Math.floor(cost * 100 + 1.0E-8) / 100;
		state.instinctRemainder = Math.max(0, cost - whole);
		lose(player, whole);
	}

	// Applies the loss in steps of at most 400 points until nothing more is taken.
	private static void lose(class_3222 player, double amount) {
		// The threshold sits just under 0.01 so that float error does not skip a final hundredth.
		// A zero result from losePoints ends the loop early.
		while (amount >= 0.009999) {
			double current = Math.min(400, amount);
			if (PlayerMind.losePoints(player, current) == 0) return;
			amount -= current;
		}
	}

	public static void tick(class_3222 player) {
		Runtime state = state(player);
		if (!eligible(player) || !player.method_37908().method_8450().method_8355(WelsaRioGameRules.PERMANENT_FORM_INT_DRAIN)
				|| SscForms.stage(FormUtils.getPlayerForm(player)) < 3) {
			// Resetting here makes the interval start over whenever the player stops qualifying.
			state.permanentTicks = 0;
			return;
		}
		if (++state.permanentTicks < WelsaRioConfig.permanentFormIntIntervalTicks()) return;
		state.permanentTicks = 0;
		double points = state.permanentRemainder + WelsaRioConfig.permanentFormIntLoss();
		double whole = Math.floor(points * 100 + 1.0E-8) / 100;
		state.permanentRemainder = Math.max(0, points - whole);
		PlayerMind.losePoints(player, whole);
	}

	public static double crafted(class_3222 player, class_2960 recipe, double reward) {
		if (!eligible(player) || reward <= 0 || PlayerMind.points(player) >= PlayerMind.MAX_POINTS) return 0;
		long now = time(player);
		Map<class_2960, Long> recipes = state(player).recipes;
		// Drops entries whose cooldown has passed, and entries whose time lies ahead of now, which
		// happens if the clock moved backwards.
		recipes.entrySet().removeIf(entry -> now < entry.getValue() || now - entry.getValue() >= CRAFT_COOLDOWN);
		if (recipes.containsKey(recipe)) return 0;
		double gain = PlayerMind.gainPoints(player, reward);
		// The cooldown starts only when points were actually gained.
		if (gain > 0) recipes.put(recipe, now);
		return gain;
	}

	public static boolean isBook(class_1799 stack) {
		return !stack.method_7960() && (stack.method_31574(class_1802.field_8529)
				|| stack.method_31574(class_1802.field_8598) || stack.method_7909() instanceof class_1840
				|| stack.method_7909() instanceof class_1843 || stack.method_31573(BOOKS));
	}

	public static boolean allowBook(class_1657 player, class_1799 stack) {
		return PlayerMind.allow(player, MentalContext.item(MentalContext.Action.READ, stack));
	}

	public static double readBook(class_3222 player, class_1799 book) {
		if (!isBook(book) || !eligible(player) || !PlayerMind.permits(player, IntLevel.SIMPLE) || PlayerMind.points(player) >= PlayerMind.MAX_POINTS)
			return 0;
		long now = time(player);
		class_2487 readers = book.method_7911(BOOK_READERS);
		String reader = player.method_5845();
		// Type 99 accepts any numeric tag. A reader still inside the cooldown since their last
		// read gets nothing, while a stored time in the future is ignored.
		if (readers.method_10573(reader, 99) && now >= readers.method_10537(reader)
				&& now - readers.method_10537(reader) < BOOK_COOLDOWN) return 0;
		boolean simple = PlayerMind.effectiveInt(player) == IntLevel.SIMPLE;
		// Reading at SIMPLE yields 5 points and at higher effective levels 25. The read time is
		// stored in a tag taken from the book stack itself.
		double gain = PlayerMind.gainPoints(player, simple ? 5 : 25);
		if (gain > 0) {
			readers.method_10544(reader, now);
			player.method_31548().method_5431();
			player.method_7353(class_2561.method_43471("message.ssc-extras.int.book." + (simple ? "simple" : "clear"))
					.method_27692(class_124.field_1075).method_27694(style -> style.method_10975("ssc-extras:mental_hint")), false);
		}
		return gain;
	}

	public static void ate(class_3222 player, class_1799 food) {
		if (food.method_19267() && food.method_31573(RAW_MEAT)) PlayerMind.losePoints(player, 5);
	}

	static void write(class_1657 player, class_2487 nbt) {
		Runtime state = state(player);
		class_2487 tag = new class_2487();
		tag.method_10549("InstinctRemainder", state.instinctRemainder);
		tag.method_10549("PermanentRemainder", state.permanentRemainder);
		tag.method_10569("PermanentTicks", state.permanentTicks);
		class_2487 recipes = new class_2487();
		state.recipes.forEach((id, last) -> recipes.method_10544(id.toString(), last));
		tag.method_10566("Recipes", recipes);
		nbt.method_10566("WelsaRioIntProgression", tag);
	}

	static void read(class_1657 player, class_2487 nbt) {
		Runtime state = state(player);
		class_2487 tag = nbt.method_10562("WelsaRioIntProgression");
		// remainder discards any value that is not finite or lies outside [0, 0.01), because a
		// valid remainder never reaches a hundredth.
		state.instinctRemainder = remainder(tag.method_10574("InstinctRemainder"));
		state.permanentRemainder = remainder(tag.method_10574("PermanentRemainder"));
		// Clamped below the configured interval, so a changed config cannot leave the counter past
		// its threshold.
		state.permanentTicks = Math.max(0, Math.min(tag.method_10550("PermanentTicks"),
				WelsaRioConfig.permanentFormIntIntervalTicks() - 1));
		state.recipes.clear();
		class_2487 recipes = tag.method_10562("Recipes");
		for (String key : recipes.method_10541()) {
			class_2960 id = class_2960.method_12829(key);
			// Keys that do not parse as ids, or that hold non-numeric values, are dropped.
			if (id != null && recipes.method_10573(key, 99)) state.recipes.put(id, recipes.method_10537(key));
		}
	}

	private static double remainder(double value) {
		return Double.isFinite(value) && value >= 0 && value < 0.01 ? value : 0;
	}

	/**
	 * Copies every Runtime field and replaces the target's recipe cooldowns instead of merging
	 * them.
	 */
	static void copy(class_1657 oldPlayer, class_1657 newPlayer) {
		Runtime from = state(oldPlayer);
		Runtime to = state(newPlayer);
		to.instinctRemainder = from.instinctRemainder;
		to.permanentRemainder = from.permanentRemainder;
		to.permanentTicks = from.permanentTicks;
		to.recipes.clear();
		to.recipes.putAll(from.recipes);
	}
}
