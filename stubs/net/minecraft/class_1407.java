package net.minecraft;

// Stand-in for Minecraft's bird (flying) navigation (class_1407); not the game's code, only what ssc-extras uses.
public class class_1407 extends class_1408 {
	private boolean canPathThroughDoors;

	public class_1407(class_1308 mob, class_1937 world) {
		super(mob, world);
	}

	@Override
	protected class_13 method_6336(int range) {
		this.field_6678 = new class_6();
		return new class_13(this.field_6678, range);
	}

	public void method_6331(boolean canPathThroughDoors) { this.canPathThroughDoors = canPathThroughDoors; }
}
