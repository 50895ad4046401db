package net.minecraft;

// Stand-in for Minecraft's flight move control (class_1331); not the game's code. Moves like class_1335.
public class class_1331 extends class_1335 {
	private final int maxPitchChange;
	private final boolean noGravity;

	public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) {
		super(entity);
		this.maxPitchChange = maxPitchChange;
		this.noGravity = noGravity;
	}
}
