package net.minecraft;

// Stand-in for Minecraft's fence gate block (class_2349); not the game's code, only what ssc-extras uses.
public class class_2349 extends class_2383 {
	public static final class_2746 field_11026 = class_2746.method_11825("open");

	public class_2349(class_4970.class_2251 settings) {
		super(settings);
		this.method_9590(this.method_9595().method_11664().method_11657(field_11177, class_2350.field_11043).method_11657(field_11026, false));
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177, field_11026);
	}

	// An open gate lets things through; a closed one collides 1.5 high, as a fence does
	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return state.method_11654(field_11026) ? class_259.method_1073() : method_9541(0.0, 0.0, 0.0, 16.0, 24.0, 16.0);
	}
}
