package net.minecraft;

// Stand-in for Minecraft's pathfinding mob (class_1314): a mob with a walk target range; not the game's code,
// only what ssc-extras uses.
public class class_1314 extends class_1308 {
	private class_2338 positionTarget = class_2338.field_10980;
	private int positionTargetRange = -1;

	public class_1314(class_1299<? extends class_1314> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_18407(class_2338 pos) {
		return positionTargetRange == -1 || positionTarget.method_10262(pos) < (double) (positionTargetRange * positionTargetRange);
	}

	public void method_18408(class_2338 target, int range) {
		this.positionTarget = target;
		this.positionTargetRange = range;
	}
}
