package net.minecraft;

// Stand-in for Minecraft's item entity (class_1542): a dropped stack in the world; not the game's code,
// only what ssc-extras uses. It waits out its pickup delay, is picked up by players touching it (class_1657 tick)
// and despawns after 6000 ticks unless it was told never to.
public class class_1542 extends class_1297 {
	private static final class_2940<class_1799> STACK = class_2945.method_12791(class_1542.class, class_2943.field_13322);
	private static final int NEVER_DESPAWN_AGE = -32768;
	private int itemAge;
	private int pickupDelay;
	private int health = 5;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.field_6052, world);
		this.method_5814(x, y, z);
		this.method_6979(stack);
	}

	@Override
	protected void method_5693() { this.field_6011.method_12784(STACK, class_1799.field_8037); }

	public class_1799 method_6983() { return this.field_6011.method_12789(STACK); }
	public void method_6979(class_1799 stack) { this.field_6011.method_12778(STACK, stack); }
	public void method_6988() { this.pickupDelay = 10; }
	public void method_6982(int ticks) { this.pickupDelay = ticks; }
	public void method_35190() { this.itemAge = NEVER_DESPAWN_AGE; }

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_6983().method_7960()) {
			this.method_31472();
			return;
		}
		if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
		if (itemAge != NEVER_DESPAWN_AGE) itemAge++;
		if (!this.method_37908().field_9236 && itemAge >= 6000) this.method_31472();
	}

	// Damage wears the item down; at no health it is destroyed.
	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (this.method_5655() || this.method_37908().field_9236 || this.method_31481()) return false;
		health = (int) (health - amount);
		if (health <= 0) this.method_5650(class_5529.field_26998);
		return true;
	}

	// A player touches the item: it goes into the player's inventory once the pickup delay is over.
	public void method_5694(class_1657 player) {
		if (this.method_37908().field_9236 || pickupDelay != 0 || this.method_31481()) return;
		class_1799 stack = this.method_6983();
		if (player.method_31548().method_7394(stack) && stack.method_7960()) this.method_31472();
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10569("Age", itemAge);
		nbt.method_10569("PickupDelay", pickupDelay);
		nbt.method_10569("Health", health);
		if (!this.method_6983().method_7960()) nbt.method_10566("Item", this.method_6983().method_7953(new class_2487()));
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		this.itemAge = nbt.method_10550("Age");
		this.pickupDelay = nbt.method_10550("PickupDelay");
		if (nbt.method_10545("Health")) this.health = nbt.method_10550("Health");
		this.method_6979(class_1799.method_7915(nbt.method_10562("Item")));
		if (this.method_6983().method_7960()) this.method_31472();
	}
}
