package net.minecraft;

// Stand-in for Minecraft's path node maker (class_8); not the game's code. Path searching is not simulated,
// so the stand-in navigation never asks it for nodes.
public abstract class class_8 {
	protected class_1950 field_20622;
	protected class_1308 field_33;
	private boolean canEnterOpenDoors;

	public void method_12(class_1950 cachedWorld, class_1308 entity) {
		this.field_20622 = cachedWorld;
		this.field_33 = entity;
	}

	public void method_19() {
		this.field_20622 = null;
		this.field_33 = null;
	}

	public void method_15(boolean canEnterOpenDoors) { this.canEnterOpenDoors = canEnterOpenDoors; }
	public abstract class_7 method_25(class_1922 world, int x, int y, int z, class_1308 mob);
}
