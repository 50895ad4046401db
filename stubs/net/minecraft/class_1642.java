package net.minecraft;

// Stand-in for Minecraft's zombie (class_1642); not the game's code, only what ssc-extras uses.
public class class_1642 extends class_1588 {
	public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
		super(type, world);
	}

	public static class class_1644 implements class_1315 {
		public final boolean field_7439;
		public final boolean field_22418;

		public class_1644(boolean baby, boolean tryChickenJockey) {
			this.field_7439 = baby;
			this.field_22418 = tryChickenJockey;
		}
	}
}
