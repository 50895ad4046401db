package net.minecraft;

// Stand-in for Minecraft's bow item (class_1811); not the game's code, only what ssc-extras uses.
// Using it starts drawing the bow (held until released); shooting arrows is not modelled here.
public class class_1811 extends class_1792 {
	public class_1811(class_1792.class_1793 settings) { super(settings); }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		user.method_6019(hand);
		return class_1271.method_22428(user.method_5998(hand));
	}

	public int method_7881(class_1799 stack) { return 72000; }
}
