/*
 * Holds a player's trained diet as signed progress units, with step derived from them by tier.
 * Negative units lean herbivore and positive units carnivore or scavenger, 10,000 units per step
 * up to ±3. Mutators do nothing on the client. update bumps revision and syncs only when a field
 * changes, and readFromNbt rebuilds consistent values from saved data. A fractional nutrition
 * remainder carries leftover hunger between meals.
 */
package welsario.entities.player.diet;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3532;

public final class DietState implements AutoSyncedComponent {
	public static final int UNITS_PER_POINT = 300;
	public static final int STEP_UNITS = 10_000;
	public static final int MAX_UNITS = STEP_UNITS * 3;
	/**
	 * Just over one step, so one dose from a step boundary reaches the next tier, for example 0 to
	 * 10050 is step 1.
	 */
	public static final int CONDITIONER_UNITS = STEP_UNITS + 50;

	private final class_1657 owner;
	private int step;
	private int progressUnits;
	private boolean trained;
	private boolean scavenger;
	private boolean scavengerHistory;
	private double nutritionRemainder;
	/**
	 * World time before which reject sends no further hint; it is not saved.
	 */
	long nextHint;
	private long revision;

	public DietState(class_1657 owner) {
		this.owner = owner;
	}

	public static DietState get(class_1657 player) {
		return DietComponents.KEY.get(player);
	}

	public int step() {
		return step;
	}

	public long revision() {
		return revision;
	}

	public int progressUnits() {
		return progressUnits;
	}

	public double progress() {
		return progressUnits / (double) UNITS_PER_POINT;
	}

	public boolean trained() {
		return trained;
	}

	public boolean scavenger() {
		return scavenger;
	}

	public boolean scavengerHistory() {
		return scavengerHistory;
	}

	public void set(int step, boolean scavenger) {
		// Resets progress to the start of the given step.
		set(step, scavenger, scavenger);
	}

	/**
	 * Jumps progress to exactly step * STEP_UNITS, so step 2 gives 20000 units.
	 */
	void set(int step, boolean scavenger, boolean history) {
		if (owner.method_37908().field_9236) {
			return;
		}
		step = class_3532.method_15340(step, -3, 3);
		update(step * STEP_UNITS, step, scavenger, history);
	}

	public void setProgress(int units, boolean scavenger) {
		// History is ORed with the existing value, so this overload never clears it.
		setProgress(units, scavenger, scavenger || scavengerHistory);
	}

	void setProgress(int units, boolean scavenger, boolean history) {
		if (owner.method_37908().field_9236) {
			return;
		}
		units = class_3532.method_15340(units, -MAX_UNITS, MAX_UNITS);
		update(units, tier(step, units), scavenger, history);
	}

	/**
	 * Tiers resist falling. Rising needs a full step, but falling happens only at or below the
	 * next lower boundary. Coming down from step 2, 12000 units stay step 2 and only 10000 or less
	 * drops to step 1; from step 0, 12000 gives step 1.
	 */
	private static int tier(int previous, int units) {
		if (units == 0) {
			return 0;
		}
		int direction = Integer.signum(units);
		int amount = Math.abs(units);
		// Start from the current tier when moving in the same direction, then step up or down to fit the amount.
		int level = Integer.signum(previous) == direction ? Math.abs(previous) : 0;
		while (level < 3 && amount >= (level + 1) * STEP_UNITS) {
			level++;
		}
		while (level > 0 && amount <= (level - 1) * STEP_UNITS) {
			level--;
		}
		return level * direction;
	}

	private void update(int units, int step, boolean scavenger, boolean history) {
		// Scavenger is cleared at zero progress. The early return skips needless syncs, but the
		// first call still marks an untrained state as trained.
		scavenger &= units != 0;
		if (trained && progressUnits == units && this.step == step && this.scavenger == scavenger && scavengerHistory == history) {
			return;
		}
		revision++;
		trained = true;
		progressUnits = units;
		this.step = step;
		this.scavenger = scavenger;
		scavengerHistory = history;
		DietComponents.KEY.sync(owner);
	}

	int nutrition(int hunger, double multiplier) {
		return nutrition(hunger * multiplier);
	}

	/**
	 * Same rounding as nutrition, but the remainder is left unchanged.
	 */
	public int previewNutrition(double amount) {
		return (int) Math.floor(Math.max(0, amount) + nutritionRemainder + 1.0e-9);
	}

	// Returns whole nutrition points and carries the fraction over to later meals.
	int nutrition(double amount) {
		// The 1e-9 nudge absorbs floating error near whole numbers. For example, amount 2.5 with
		// remainder 0.8 totals 3.3, returns 3 and keeps 0.3. Client calls return the value without
		// storing the remainder.
		double total = Math.max(0, amount) + nutritionRemainder;
		int whole = (int) Math.floor(total + 1.0e-9);
		double next = Math.max(0, total - whole);
		if (!owner.method_37908().field_9236 && Math.abs(next - nutritionRemainder) > 1.0e-9) {
			nutritionRemainder = next;
			DietComponents.KEY.sync(owner);
		}
		return whole;
	}

	@Override
	public void readFromNbt(class_2487 nbt) {
		revision++;
		step = class_3532.method_15340(nbt.method_10550("Step"), -3, 3);
		// Without ProgressUnits, progress falls back to step * STEP_UNITS. Step is then recomputed
		// by tier so the two agree, and missing flags default from progress.
		progressUnits = nbt.method_10545("ProgressUnits")
				? class_3532.method_15340(nbt.method_10550("ProgressUnits"), -MAX_UNITS, MAX_UNITS)
				: step * STEP_UNITS;
		step = tier(step, progressUnits);
		scavenger = progressUnits != 0 && nbt.method_10577("Scavenger");
		scavengerHistory = nbt.method_10545("ScavengerHistory")
				? nbt.method_10577("ScavengerHistory")
				: scavenger;
		trained = nbt.method_10545("Trained")
				? nbt.method_10577("Trained")
				: progressUnits != 0 || scavengerHistory;
		double remainder = nbt.method_10574("NutritionRemainder");
		// Non-finite remainders become 0, and others are clamped just below 1 so no whole point is
		// held back.
		nutritionRemainder = Double.isFinite(remainder)
				? class_3532.method_15350(remainder, 0, Math.nextDown(1.0))
				: 0;
	}

	@Override
	public void writeToNbt(class_2487 nbt) {
		nbt.method_10569("ProgressUnits", progressUnits);
		nbt.method_10569("Step", step);
		nbt.method_10556("Scavenger", scavenger);
		nbt.method_10556("Trained", trained);
		nbt.method_10556("ScavengerHistory", scavengerHistory);
		nbt.method_10549("NutritionRemainder", nutritionRemainder);
	}
}
