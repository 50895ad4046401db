package net.minecraft;

// Stand-in for Minecraft's sound event (class_3414); not the game's code, only what ssc-extras uses.
// Only an id: nothing plays sounds here.
public class class_3414 {
	private final class_2960 id;

	private class_3414(class_2960 id) {
		this.id = id;
	}

	public static class_3414 method_47908(class_2960 id) {
		return new class_3414(id);
	}

	public String toString() {
		return "SoundEvent[" + id + "]";
	}
}
