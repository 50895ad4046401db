package net.minecraft;

// Stand-in for Minecraft's hostile mob (class_1588), a monster; not the game's code, only what ssc-extras uses.
public class class_1588 extends class_1314 implements class_1569 {
	public class_1588(class_1299<? extends class_1588> type, class_1937 world) {
		super(type, world);
		this.field_6194 = 5;
	}

	public static class_5132.class_5133 method_26918() {
		return class_1308.method_26828().method_26868(class_5134.field_23721, class_5134.field_23721.method_6194());
	}

	public boolean method_7076(class_1657 player) { return true; }

	@Override
	public class_3419 method_5634() { return class_3419.field_15251; }
}
