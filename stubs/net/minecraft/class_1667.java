package net.minecraft;

// Stand-in for Minecraft's arrow (class_1667); not the game's code, only what ssc-extras uses.
// Flies along its velocity, falling a little each tick; the first living entity it meets (not its owner) takes
// damage from its shooter by its speed, then the arrow is gone. It is gone as well after a minute of flight.
public class class_1667 extends class_1676 {
	public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
		super(type, world);
	}

	public class_1667(class_1937 world, class_1309 owner) {
		this(class_1299.field_6122, world);
		this.method_7432(owner);
		this.method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_31481() || this.method_37908().field_9236) return;
		class_243 velocity = this.method_18798();
		class_243 to = this.method_19538().method_1019(velocity);
		for (class_1309 living : this.method_37908().method_8390(class_1309.class, this.method_5829().method_18804(velocity).method_1014(0.3),
				e -> e != this.method_24921() && e.method_5805())) {
			if (this.method_24921() instanceof class_1309 shooter)
				living.method_5643(this.method_48923().method_48812(shooter), (float) Math.ceil(velocity.method_1033() * 2.0));
			this.method_31472();
			return;
		}
		this.method_33574(to);
		this.method_18799(velocity.method_1021(0.99).method_1031(0.0, -0.05, 0.0));
		if (this.field_6012 > 1200) this.method_31472();
	}

	@Override
	protected void method_5693() { }

	@Override
	protected void method_5652(class_2487 nbt) { }

	@Override
	protected void method_5749(class_2487 nbt) { }
}
