package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft's chest block entity (class_2595); not the game's code, only what ssc-extras uses.
// 27 slots, saved with the block entity.
public class class_2595 extends class_2586 implements class_1263 {
	static final class_2591<class_2595> TYPE = new class_2591<>(class_2595::new, Set.of(class_2246.field_10034));
	private final class_2371<class_1799> stacks = class_2371.method_10213(27, class_1799.field_8037);

	public class_2595(class_2338 pos, class_2680 state) {
		super(TYPE, pos, state);
	}

	public int method_5439() { return stacks.size(); }
	public boolean method_5442() { return stacks.stream().allMatch(class_1799::method_7960); }
	public class_1799 method_5438(int slot) { return stacks.get(slot); }
	/**
	 * Only checks that the chest is still at its position; the game also requires the player to be
	 * within 8 blocks.
	 */
	public boolean method_5443(class_1657 player) { return field_11863 != null && field_11863.method_8321(field_11867) == this; }

	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = class_1262.method_5430(stacks, slot, amount);
		if (!taken.method_7960()) this.method_5431();
		return taken;
	}

	public class_1799 method_5441(int slot) {
		return class_1262.method_5428(stacks, slot);
	}

	public void method_5447(int slot, class_1799 stack) {
		stacks.set(slot, stack);
		if (stack.method_7947() > this.method_5444()) stack.method_7939(this.method_5444());
		this.method_5431();
	}

	public void method_5448() {
		for (int i = 0; i < stacks.size(); ++i) stacks.set(i, class_1799.field_8037);
	}

	public void method_11014(class_2487 nbt) {
		super.method_11014(nbt);
		this.method_5448();
		class_1262.method_5429(nbt, stacks);
	}

	protected void method_11007(class_2487 nbt) {
		super.method_11007(nbt);
		class_1262.method_5426(nbt, stacks);
	}
}
