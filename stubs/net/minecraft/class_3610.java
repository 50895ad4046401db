package net.minecraft;

import java.util.Map;

// Stand-in for Minecraft's fluid state (class_3610); not the game's code, only what ssc-extras uses.
public class class_3610 extends class_2688<class_3611, class_3610> {
	public class_3610(class_3611 fluid, Map<class_2769<?>, Object> values, class_2689<class_3611, ?> manager) {
		super(fluid, values, manager);
	}

	public class_3611 method_15772() { return field_24739; }
	public boolean method_15769() { return field_24739.method_15794(); }
	public boolean method_15771() { return field_24739.method_15793(this); }
	public int method_15761() { return field_24739.method_15779(this); }
	public float method_15763(class_1922 world, class_2338 pos) { return field_24739.method_15788(this, world, pos); }
	public boolean method_15767(class_6862<class_3611> tag) { return field_24739.isIn(tag); }
}
