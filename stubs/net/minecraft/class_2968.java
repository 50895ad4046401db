package net.minecraft;

// Stand-in for Minecraft's automatic item placement context (class_2968), used by dispensers; not the game's
// code, only what ssc-extras uses. No player; the block goes at the given position.
public class class_2968 extends class_1750 {
	private final class_2350 facing;

	public class_2968(class_1937 world, class_2338 pos, class_2350 facing, class_1799 stack, class_2350 side) {
		super(world, null, class_1268.field_5808, stack, pos, side, class_243.method_24955(pos));
		this.facing = facing;
	}

	public class_2338 method_8037() { return class_2338.method_49638(method_17698()); }
	public boolean method_7717() { return method_8045().method_8320(method_8037()).method_26166(this); }
	public boolean method_7716() { return method_7717(); }
	public class_2350 method_8042() { return facing.method_10166() == class_2350.class_2351.field_11052 ? class_2350.field_11043 : facing; }
}
