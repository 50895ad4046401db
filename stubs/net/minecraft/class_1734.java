package net.minecraft;

// Stand-in for Minecraft's crafting result slot (class_1734); not the game's code, only what ssc-extras uses.
// Takes the result out, which uses up one item of each filled grid slot and leaves the recipe's remainders there
// (or gives them to the player when the slot is still filled); nothing can be put in.
public class class_1734 extends class_1735 {
	private final class_8566 field_7870;

	public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
		super(inventory, index, x, y);
		this.field_7870 = input;
	}

	public boolean method_7680(class_1799 stack) {
		return false;
	}

	public void method_7667(class_1657 player, class_1799 stack) {
		class_1937 world = player.method_37908();
		class_2371<class_1799> remainders = world.field_9236 ? class_2371.method_10213(field_7870.method_5439(), class_1799.field_8037)
			: world.method_8433().method_8128(class_3956.field_17545, field_7870, world);
		for (int i = 0; i < field_7870.method_5439(); ++i) {
			if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
			class_1799 remainder = remainders.get(i);
			if (remainder.method_7960()) continue;
			if (field_7870.method_5438(i).method_7960()) field_7870.method_5447(i, remainder);
			else player.method_31548().method_7398(remainder);
		}
		super.method_7667(player, stack);
	}
}
