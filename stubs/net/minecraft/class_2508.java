package net.minecraft;

// Stand-in for Minecraft's standing sign block (class_2508); not the game's code, only what ssc-extras uses.
// Its text lives in its block entity (class_2625).
public class class_2508 extends class_2237 {
	public static final class_2758 field_11559 = class_2758.method_11867("rotation", 0, 15);

	public class_2508(class_4970.class_2251 settings) {
		super(settings);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11559);
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2625(pos, state);
	}
}
