package net.minecraft;

// Stand-in for Minecraft's world properties (class_5217); not the game's code, only what ssc-extras uses.
// Time, weather and difficulty of a world.
public class class_5217 {
	long time;
	long timeOfDay;
	boolean raining;
	boolean thundering;
	int clearTime;
	int rainTime;
	class_1267 difficulty = class_1267.field_5802;

	public boolean method_156() {
		return raining;
	}

	public void standIn$setDifficulty(class_1267 difficulty) {
		this.difficulty = difficulty;
	}
}
