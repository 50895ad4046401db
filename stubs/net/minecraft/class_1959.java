package net.minecraft;

// Stand-in for Minecraft's biome (class_1959): its temperature and whether it has precipitation; not the game's
// code, only what ssc-extras uses.
public class class_1959 {
	private final boolean precipitation;
	private final float temperature;

	public class_1959(boolean precipitation, float temperature) {
		this.precipitation = precipitation;
		this.temperature = temperature;
	}

	public boolean method_48163() { return precipitation; }
	public float method_8712() { return temperature; }
}
