package net.minecraft;

// Stand-in for Minecraft's trapdoor block (class_2533); not the game's code, only what ssc-extras uses.
public class class_2533 extends class_2383 {
	public static final class_2746 field_11631 = class_2746.method_11825("open");

	public class_2533(class_4970.class_2251 settings) {
		super(settings);
		this.method_9590(this.method_9595().method_11664().method_11657(field_11631, false));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177, field_11631);
	}
}
