package net.minecraft;

// Stand-in for Minecraft's limb animator (class_8080); not the game's code. Animation is not simulated:
// the limbs stay still.
public class class_8080 {
	private float pos;
	private float speed;

	public float method_48569() { return pos; }
	public float method_48566() { return speed; }
	public float method_48572(float tickDelta) { return pos; }
	public float method_48570(float tickDelta) { return speed; }
}
