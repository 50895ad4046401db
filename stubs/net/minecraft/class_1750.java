package net.minecraft;

// Stand-in for Minecraft's item placement context (class_1750); not the game's code, only what ssc-extras uses.
// The block goes into the clicked block when that one can be replaced, else next to it on the clicked face.
public class class_1750 extends class_1838 {
	private boolean canReplaceExisting;

	public class_1750(class_1838 context) {
		super(context);
		this.canReplaceExisting = context.method_8045().method_8320(context.method_8037()).method_26166(this);
	}

	public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_2338 blockPos, class_2350 side, class_243 hitPos) {
		this(new class_1838(world, player, hand, stack, blockPos, side, hitPos));
	}

	public class_2338 method_8037() { return canReplaceExisting ? super.method_8037() : super.method_8037().method_10093(method_8038()); }
	public boolean method_7717() { return canReplaceExisting; }
	public boolean method_7716() { return canReplaceExisting || method_8045().method_8320(method_8037()).method_26166(this); }
}
