package net.minecraft;

// Stand-in for Minecraft's server boss bar (class_3213): a bar's name and how full it is (nobody is shown it
// here); not the game's code, only what ssc-extras uses.
public class class_3213 {
	private class_2561 name;
	private float percent;

	public class_3213(class_2561 name) {
		this.name = name;
	}

	public void method_5413(class_2561 name) { this.name = name; }
	public void method_5408(float percent) { this.percent = percent; }
	public class_2561 standIn$name() { return name; }
	public float standIn$percent() { return percent; }
}
