package net.minecraft;

// Stand-in for Minecraft's player action packet (class_2846); not the game's code, only what ssc-extras uses.
public class class_2846 implements class_2596<class_3244> {
	private final class_2847 action;

	/**
	 * Position and direction are dropped here; Minecraft's packet carries both.
	 */
	public class_2846(class_2847 action, class_2338 pos, class_2350 direction) { this.action = action; }
	public class_2847 method_12363() { return action; }

	public enum class_2847 {
		field_12969,
		field_12970,  // drop the whole selected stack
		field_12975   // drop one item of the selected stack
	}
}
