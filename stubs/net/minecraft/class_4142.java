package net.minecraft;

// Stand-in for Minecraft's walk target (class_4142): where a brain-driven mob walks, how fast and how close;
// not the game's code, only what ssc-extras uses.
public class class_4142 {
	private final class_4115 lookTarget;
	private final float speed;
	private final int completionRange;

	public class_4142(class_2338 pos, float speed, int completionRange) {
		this.lookTarget = () -> pos;
		this.speed = speed;
		this.completionRange = completionRange;
	}

	public class_4115 method_19094() { return lookTarget; }
}
