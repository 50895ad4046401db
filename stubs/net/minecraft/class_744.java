package net.minecraft;

// Stand-in for Minecraft's input (class_744, the movement a player is steering); not the game's code, only what ssc-extras uses.
public class class_744 {
	public float field_3907;
	public float field_3905;
	public boolean field_3910;
	public boolean field_3909;
	public boolean field_3908;
	public boolean field_3906;
	public boolean field_3904;
	public boolean field_3903;

	// Reads the movement for this tick (slowed by the factor while sneaking); this plain input has nothing to read
	public void method_3129(boolean slowDown, float slowDownFactor) {
	}
}
