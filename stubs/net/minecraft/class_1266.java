package net.minecraft;

// Stand-in for Minecraft's local difficulty (class_1266): the world's difficulty at a place and time;
// not the game's code, only what ssc-extras uses.
public class class_1266 {
	private final class_1267 globalDifficulty;
	private final long timeOfDay;
	private final long inhabitedTime;
	private final float moonSize;

	/**
	 * Keeps the inputs only; Minecraft's constructor also works out the local difficulty from
	 * them.
	 */
	public class_1266(class_1267 difficulty, long timeOfDay, long inhabitedTime, float moonSize) {
		this.globalDifficulty = difficulty;
		this.timeOfDay = timeOfDay;
		this.inhabitedTime = inhabitedTime;
		this.moonSize = moonSize;
	}
}
