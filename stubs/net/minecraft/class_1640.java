package net.minecraft;

// Stand-in for Minecraft's witch (class_1640); not the game's code, only what ssc-extras uses.
public class class_1640 extends class_3763 {
	public class_1640(class_1299<? extends class_1640> type, class_1937 world) {
		super(type, world);
	}

	// Throws a splash potion of slowness at the target (as its ranged attack goal asks); which potion a witch
	// would pick is not simulated.
	public void method_7105(class_1309 target, float pullProgress) {
		class_1686 potion = new class_1686(this.method_37908(), this);
		class_1799 stack = new class_1799(class_1802.field_8436);
		class_2499 effects = new class_2499();
		effects.add(new class_1293(class_1294.field_5909, 256, 0).method_5582(new class_2487()));
		stack.method_7948().method_10566("CustomPotionEffects", effects);
		potion.method_16940(stack);
		double dx = target.method_23317() - this.method_23317();
		double dz = target.method_23321() - this.method_23321();
		double dy = target.method_23320() - 1.1 - this.method_23318() + Math.sqrt(dx * dx + dz * dz) * 0.2;
		potion.method_7485(dx, dy, dz, 0.75F, 8.0F);
		this.method_37908().method_8649(potion);
	}
}
