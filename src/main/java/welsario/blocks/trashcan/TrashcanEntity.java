/*
 * Block entity with 18 slots: 0–8 take input and 9–17 hold output. Each server tick, tick counts
 * up per input slot while an accepted stack stays the same. At 20 ticks, convert turns the whole
 * stack into output, but only if all of it fits. Hoppers insert from above into the inputs and
 * extract from any other side out of the outputs. The menu works on the same slots through
 * TrashcanScreenHandler.
 */
package welsario.blocks.trashcan;

import java.util.Arrays;

import net.minecraft.class_1262;
import net.minecraft.class_1277;
import net.minecraft.class_1278;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.minecraft.class_3908;

public final class TrashcanEntity extends class_2586 implements class_1278, class_3908 {
	/**
	 * Indices 0–8 are inputs and 9–17 are outputs.
	 */
	private final class_2371<class_1799> stacks = class_2371.method_10213(18, class_1799.field_8037);
	/**
	 * A copy of each input slot's stack from when its count started, used to spot any change.
	 */
	private final class_1799[] batches = new class_1799[9];
	/**
	 * Ticks each input slot has been processed, from 0 to 20.
	 */
	private final int[] progress = new int[9];

	public TrashcanEntity(class_2338 pos, class_2680 state) {
		super(Trashcan.ENTITY, pos, state);
		Arrays.fill(this.batches, class_1799.field_8037);
	}

	public static void tick(class_1937 world, class_2338 pos, class_2680 state, TrashcanEntity self) {
		for (int slot = 0; slot < 9; ++slot) {
			class_1799 input = self.method_5438(slot);
			if (input.method_7960() || !Trashcan.accepts(input)) {
				self.progress[slot] = 0;
				self.batches[slot] = class_1799.field_8037;
				continue;
			}
			// A changed input stack restarts its processing
			if (!class_1799.method_7973(input, self.batches[slot])) {
				// Count is part of the comparison, so adding a single item to a stack also resets
				// the counter.
				self.batches[slot] = input.method_7972();
				self.progress[slot] = 0;
			}
			if (self.progress[slot] < 20) {
				++self.progress[slot];
				self.method_5431();
			}
			// If convert refuses, progress stays at 20 and the conversion is tried again every
			// tick until it fits or the input changes.
			if (self.progress[slot] != 20) continue;
			self.convert(slot);
		}
	}

	private boolean convert(int slot) {
		class_1799 input = this.method_5438(slot);
		// A long product cannot overflow. 576 is nine output slots of 64, so a larger amount can
		// never fit. For example, 32 items with a yield of 2 make 64, one full stack.
		long amount = (long)input.method_7947() * Trashcan.yieldPerItem(this.field_11863, input);
		if (amount > 576L) {
			return false;
		}
		// Insert into a copy of the output slots first so nothing changes unless everything fits
		class_1277 proposed = new class_1277(9);
		for (int i = 0; i < 9; ++i) {
			proposed.method_5447(i, this.method_5438(i + 9).method_7972());
		}
		long remaining = amount;
		// Added in chunks of at most 64, so 80 items go in as 64 then 16. Any leftover from a
		// chunk ends the attempt, and the copy is thrown away.
		while (remaining > 0L) {
			int count = (int)Math.min(64L, remaining);
			if (!proposed.method_5491(new class_1799(Trashcan.output(input), count)).method_7960()) {
				return false;
			}
			remaining -= count;
		}
		for (int i = 0; i < 9; ++i) {
			this.stacks.set(i + 9, proposed.method_5438(i));
		}
		// The whole input stack is used up at once.
		this.stacks.set(slot, class_1799.field_8037);
		this.batches[slot] = class_1799.field_8037;
		this.progress[slot] = 0;
		this.method_5431();
		return true;
	}

	public int method_5439() {
		return this.stacks.size();
	}

	public boolean method_5442() {
		return this.stacks.stream().allMatch(class_1799::method_7960);
	}

	public class_1799 method_5438(int slot) {
		return this.stacks.get(slot);
	}

	/**
	 * Marks the entity dirty only when something was actually taken.
	 */
	public class_1799 method_5434(int slot, int count) {
		class_1799 result = class_1262.method_5430(this.stacks, slot, count);
		if (!result.method_7960()) {
			this.method_5431();
		}
		return result;
	}

	public class_1799 method_5441(int slot) {
		class_1799 result = class_1262.method_5428(this.stacks, slot);
		this.method_5431();
		return result;
	}

	public void method_5447(int slot, class_1799 stack) {
		this.stacks.set(slot, stack);
		// The stored count is capped at the smaller of the inventory's limit and the item's own
		// stack limit.
		stack.method_7939(Math.min(stack.method_7947(), Math.min(this.method_5444(), stack.method_7914())));
		this.method_5431();
	}

	/**
	 * Also resets every timer and remembered input, so nothing carries over to new stacks.
	 */
	public void method_5448() {
		this.stacks.clear();
		Arrays.fill(this.progress, 0);
		Arrays.fill(this.batches, class_1799.field_8037);
		this.method_5431();
	}

	/**
	 * Usable only while this entity is still the one at its position and the player is within 8
	 * blocks of the block's centre (64 is a squared distance).
	 */
	public boolean method_5443(class_1657 player) {
		return this.field_11863 != null
			&& this.field_11863.method_8321(this.field_11867) == this
			&& player.method_5649(
				this.field_11867.method_10263() + 0.5,
				this.field_11867.method_10264() + 0.5,
				this.field_11867.method_10260() + 0.5
			) <= 64.0;
	}

	/**
	 * Only input slots accept items, and only items that accepts approves.
	 */
	public boolean method_5437(int slot, class_1799 stack) {
		return slot < 9 && Trashcan.accepts(stack);
	}

	/**
	 * The top face exposes the inputs. Every other face, including the bottom, exposes the
	 * outputs.
	 */
	public int[] method_5494(class_2350 side) {
		return side == class_2350.field_11036
			? new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}
			: new int[]{9, 10, 11, 12, 13, 14, 15, 16, 17};
	}

	public boolean method_5492(int slot, class_1799 stack, class_2350 side) {
		return this.method_5437(slot, stack);
	}

	/**
	 * Side and stack are ignored: any output slot may be emptied.
	 */
	public boolean method_5493(int slot, class_1799 stack, class_2350 side) {
		return slot >= 9;
	}

	public class_2561 method_5476() {
		return class_2561.method_43471("block.ssc-extras.trashcan");
	}

	public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
		return new TrashcanScreenHandler(syncId, inventory, this);
	}

	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);
		class_1262.method_5426(nbt, this.stacks);
		nbt.method_10539("Progress", this.progress);
	}

	/**
	 * Clears first so that slots missing from the save end up empty. Saved progress is clamped to
	 * 0–20, and missing entries become 0. Each remembered input is set to a copy of the loaded
	 * stack, so the next tick sees it unchanged and carries on.
	 */
	public void method_11014(class_2487 nbt) {
		super.method_11014(nbt);
		this.stacks.clear();
		class_1262.method_5429(nbt, this.stacks);
		int[] saved = nbt.method_10561("Progress");
		for (int i = 0; i < 9; ++i) {
			this.progress[i] = i < saved.length ? class_3532.method_15340(saved[i], 0, 20) : 0;
			this.batches[i] = this.method_5438(i).method_7972();
		}
	}
}
