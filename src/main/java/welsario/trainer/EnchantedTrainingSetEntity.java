/*
 * A hostile creature that carries three equipment pieces and tries to put them on a nearby player
 * by pouncing. The pieces live in a three-slot list and are mirrored to clients as a bit mask,
 * which syncPieces recomputes after every change. PounceGoal moves a tracked phase through idle,
 * wind-up and airborne, while a recovery counter, ticked down on the server, spaces out the
 * attempts. A landed pounce hands pieces over through TrainerLoot, and the creature removes itself
 * once it carries nothing.
 */
package welsario.trainer;

import java.util.EnumSet;

import net.minecraft.class_1262;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public final class EnchantedTrainingSetEntity extends class_1588 {
	// Bit mask of the pieces still carried, one bit per slot.
	private static final class_2940<Integer> PIECES = class_2945.method_12791(EnchantedTrainingSetEntity.class, class_2943.field_13327);
	// 0 = idle, 1 = winding up a pounce, 2 = airborne.
	private static final class_2940<Byte> PHASE = class_2945.method_12791(EnchantedTrainingSetEntity.class, class_2943.field_13319);
	private final class_2371<class_1799> pieces = class_2371.method_10213(3, class_1799.field_8037);
	/**
	 * Ticks left before a new wind-up may begin; the goal sets it to 10, 20 or 30 after a
	 * cancelled, stopped or finished pounce.
	 */
	private int recovery;

	public EnchantedTrainingSetEntity(class_1299<? extends EnchantedTrainingSetEntity> type, class_1937 world) {
		super(type, world);
		this.pieces.set(0, QuadrupedalTrainer.MOLD.method_7854());
		this.pieces.set(1, QuadrupedalTrainer.MOLD.method_7854());
		this.pieces.set(2, QuadrupedalTrainer.COLLAR.method_7854());
		this.method_49477(1.0f);
		this.field_6194 = 3;
	}

	public static class_5132.class_5133 attributes() {
		return class_1588.method_26918()
				.method_26868(class_5134.field_23716, 20.0)
				.method_26868(class_5134.field_23719, 0.27)
				.method_26868(class_5134.field_23717, 16.0)
				.method_26868(class_5134.field_23724, 4.0);
	}

	@Override
	protected void method_5693() {
		super.method_5693();
		// 7 sets bits 0, 1 and 2, matching the three slots the constructor fills, so clients see a
		// full set before any sync.
		this.field_6011.method_12784(PIECES, 7);
		this.field_6011.method_12784(PHASE, (byte) 0);
	}

	@Override
	protected void method_5959() {
		this.field_6201.method_6277(0, new class_1347(this));
		this.field_6201.method_6277(1, new PounceGoal());
		this.field_6201.method_6277(5, new class_1394(this, 0.8));
		this.field_6201.method_6277(6, new class_1376(this));
		// Targets only server-side players that share this world and can take a piece from the
		// set.
		this.field_6185.method_6277(1, new class_1400<class_1657>(this, class_1657.class, 10, true, false, target -> {
			return target instanceof class_3222 player && this.suitable(player);
		}));
	}

	public int pieces() {
		return this.field_6011.method_12789(PIECES);
	}

	public int phase() {
		return this.field_6011.method_12789(PHASE);
	}

	private void phase(int phase) {
		this.field_6011.method_12778(PHASE, (byte) phase);
	}

	private boolean suitable(class_3222 player) {
		return player.method_37908() == this.method_37908() && TrainerLoot.canEquipFromMob(player, this.pieces);
	}

	private void syncPieces() {
		// Bit i is set when slot i holds a stack: with slot 1 emptied the mask is 1 | 4 = 5, and 0
		// means nothing is left.
		var mask = 0;
		for (var index = 0; index < this.pieces.size(); index++) {
			if (!this.pieces.get(index).method_7960()) mask |= 1 << index;
		}
		this.field_6011.method_12778(PIECES, mask);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Counts down on the server only and stops at zero, which is the value that lets a wind-up
		// start.
		if (!this.method_37908().field_9236 && this.recovery > 0) this.recovery--;
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		var equipment = new class_2487();
		class_1262.method_5426(equipment, this.pieces);
		nbt.method_10566("TrainingSet", equipment);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		// Type 10 is a compound tag. Clearing first makes slots missing from the save load as
		// empty instead of keeping the constructor's defaults.
		if (nbt.method_10573("TrainingSet", 10)) {
			this.pieces.clear();
			class_1262.method_5429(nbt.method_10562("TrainingSet"), this.pieces);
		}
		this.syncPieces();
		// A loaded creature starts idle and waits 20 ticks before it can wind up.
		this.phase(0);
		this.recovery = 20;
	}

	@Override
	protected class_3414 method_6011(class_1282 source) {
		return class_3417.field_14959;
	}

	@Override
	protected class_3414 method_6002() {
		return class_3417.field_15118;
	}

	@Override
	protected void method_6099(class_1282 source, int looting, boolean recentlyHit) {
		super.method_6099(source, looting, recentlyHit);
		for (var index = 0; index < this.pieces.size(); index++) {
			// Every slot is emptied whether or not its stack drops; each carried piece has a 25%
			// chance to fall as an item.
			var stack = this.pieces.set(index, class_1799.field_8037);
			if (!stack.method_7960() && this.field_5974.method_43057() < 0.25f) this.method_5775(stack);
		}
		this.syncPieces();
	}

	private void fit(class_3222 player) {
		var changed = TrainerLoot.equipFromMob(player, this.pieces);
		// The mask is resynced even when nothing changed, so the emptiness check below sees the
		// current slots.
		this.syncPieces();
		if (changed) {
			player.method_7353(class_2561.method_43471("message.ssc-extras.trainer.pounced"), false);
			this.method_5783(class_3417.field_15131, 1.0f, 0.65f);
		}
		if (this.pieces() == 0) this.method_31472();
	}

	private final class PounceGoal extends class_1352 {
		private int windup;
		private int flight;
		private int repath;

		PounceGoal() {
			// Claims three control flags, so lower-priority goals such as wandering cannot steer
			// while a pounce runs.
			this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407));
		}

		@Override
		public boolean method_6264() {
			return EnchantedTrainingSetEntity.this.method_5968() instanceof class_3222 player && EnchantedTrainingSetEntity.this.suitable(player);
		}

		@Override
		public boolean method_6266() {
			// 576 is 24 squared, so the chase ends once the target is more than 24 blocks away.
			return this.method_6264() && EnchantedTrainingSetEntity.this.method_5858(EnchantedTrainingSetEntity.this.method_5968()) <= 576.0;
		}

		@Override
		public boolean method_38846() {
			// Runs every tick, which keeps the wind-up and flight tick counts exact.
			return true;
		}

		@Override
		public void method_6269() {
			this.repath = this.flight = this.windup = 0;
		}

		@Override
		public void method_6270() {
			EnchantedTrainingSetEntity.this.method_5942().method_6340();
			EnchantedTrainingSetEntity.this.phase(0);
			this.flight = this.windup = 0;
			// Keeps any longer cooldown already set, but guarantees at least 20 ticks.
			EnchantedTrainingSetEntity.this.recovery = Math.max(EnchantedTrainingSetEntity.this.recovery, 20);
		}

		@Override
		public void method_6268() {
			if (!(EnchantedTrainingSetEntity.this.method_5968() instanceof class_3222 player) || !EnchantedTrainingSetEntity.this.suitable(player)) {
				this.method_6270();
				return;
			}
			EnchantedTrainingSetEntity.this.method_5988().method_6226(player, 30.0f, 30.0f);
			if (EnchantedTrainingSetEntity.this.phase() == 2) {
				this.flight++;
				// A hit needs this creature's box, grown by 0.12, to touch the player's box, plus
				// line of sight.
				if (EnchantedTrainingSetEntity.this.method_5829().method_1014(0.12).method_994(player.method_5829()) && EnchantedTrainingSetEntity.this.method_6057(player)) {
					EnchantedTrainingSetEntity.this.fit(player);
					EnchantedTrainingSetEntity.this.phase(0);
					EnchantedTrainingSetEntity.this.recovery = 30;
					return;
				}
				// The flight gives up after 30 ticks, or on ground contact after the first 3, so
				// touching ground right at launch does not end it.
				if (this.flight > 30 || this.flight > 3 && EnchantedTrainingSetEntity.this.method_24828()) {
					EnchantedTrainingSetEntity.this.phase(0);
					EnchantedTrainingSetEntity.this.recovery = 30;
				}
				return;
			}
			if (this.windup > 0) {
				EnchantedTrainingSetEntity.this.method_5942().method_6340();
				// 16 is 4 blocks squared, looser than the 3-block start distance, so small drift
				// during the wind-up does not cancel it; a cancel costs only 10 ticks of recovery.
				if (!EnchantedTrainingSetEntity.this.method_6057(player) || EnchantedTrainingSetEntity.this.method_5858(player) > 16.0) {
					this.windup = 0;
					EnchantedTrainingSetEntity.this.phase(0);
					EnchantedTrainingSetEntity.this.recovery = 10;
					return;
				}
				if (--this.windup == 0) {
					var direction = player.method_19538().method_1020(EnchantedTrainingSetEntity.this.method_19538()).method_18805(1.0, 0.0, 1.0).method_1029();
					// Vertical speed is 0.42 plus a tenth of the height gap, clamped to 0.35–0.6:
					// a player 1 block higher gives 0.52, 2 higher gives 0.62, cut to 0.6, and 1
					// lower gives 0.32, raised to 0.35.
					EnchantedTrainingSetEntity.this.method_18800(direction.field_1352 * 0.68, class_3532.method_15350(0.42 + (player.method_23318() - EnchantedTrainingSetEntity.this.method_23318()) * 0.1, 0.35, 0.6), direction.field_1350 * 0.68);
					EnchantedTrainingSetEntity.this.method_24830(false);
					EnchantedTrainingSetEntity.this.field_6007 = true;
					this.flight = 0;
					EnchantedTrainingSetEntity.this.phase(2);
					EnchantedTrainingSetEntity.this.method_5783(class_3417.field_18054, 0.7f, 1.4f);
				}
				return;
			}
			// A pounce needs ground contact, a distance within 3 blocks, a height gap under 1.5
			// and sight of the player; failing any of these, the creature paths toward the player
			// instead.
			if (!EnchantedTrainingSetEntity.this.method_24828() || EnchantedTrainingSetEntity.this.method_5858(player) > 9.0 || Math.abs(player.method_23318() - EnchantedTrainingSetEntity.this.method_23318()) >= 1.5 || !EnchantedTrainingSetEntity.this.method_6057(player)) {
				// repath starts at 0, so the first tick paths at once, then every 10 ticks at 1.15
				// times speed.
				if (--this.repath <= 0) {
					this.repath = 10;
					EnchantedTrainingSetEntity.this.method_5942().method_6335(player, 1.15);
				}
				return;
			}
			EnchantedTrainingSetEntity.this.method_5942().method_6340();
			// In range but still recovering, it stands still; once recovery reaches 0, a 10-tick
			// wind-up begins.
			if (EnchantedTrainingSetEntity.this.recovery == 0) {
				this.windup = 10;
				EnchantedTrainingSetEntity.this.phase(1);
				EnchantedTrainingSetEntity.this.method_5783(class_3417.field_24063, 0.65f, 1.2f);
			}
		}
	}
}
