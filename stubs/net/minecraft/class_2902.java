package net.minecraft;

// Stand-in for Minecraft's heightmap (class_2902); not the game's code, only what ssc-extras uses.
public class class_2902 {
	// Which blocks a column's height counts: any non-air block, or only those that block motion
	public enum class_2903 {
		field_13194(false),
		field_13203(true),
		field_13197(true);

		private final boolean motionBlocking;

		class_2903(boolean motionBlocking) {
			this.motionBlocking = motionBlocking;
		}

		boolean counts(class_2680 state) {
			if (state.method_26215()) return false;
			return !motionBlocking || state.field_24739.field_23155.collidable || !state.method_26227().method_15769();
		}
	}
}
