package net.minecraft;

// Stand-in for Minecraft's constant loot number provider (class_44). Not the game's code, only what ssc-extras uses.
public class class_44 implements class_5658 {
	private final float value;

	private class_44(float value) {
		this.value = value;
	}

	public static class_44 method_32448(float value) { return new class_44(value); }

	@Override
	public float method_32454(class_47 context) { return value; }
}
