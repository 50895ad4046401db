package net.minecraft;

// Stand-in for Minecraft's block mirror (class_2415); not the game's code, only what ssc-extras uses.
// No mirror, or a mirror flipping directions along the Z axis or along the X axis.
public enum class_2415 {
	field_11302(null),
	field_11300(class_2350.class_2351.field_11051),
	field_11301(class_2350.class_2351.field_11048);

	private final class_2350.class_2351 flipped;

	class_2415(class_2350.class_2351 flipped) {
		this.flipped = flipped;
	}

	// The rotation that has the same effect on the direction as this mirror
	public class_2470 method_10345(class_2350 direction) {
		return flipped != null && direction.method_10166() == flipped ? class_2470.field_11464 : class_2470.field_11467;
	}
}
