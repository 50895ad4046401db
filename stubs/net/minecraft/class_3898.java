package net.minecraft;

// Stand-in for Minecraft's chunk storage (class_3898) of a server world; chunk generation adds nothing here, so
// the step that finishes a generated chunk hands it back as it is. Not the game's code, only what ssc-extras's
// mixin targets. standIn$finish is the host's end of generating a chunk: that step, then the world takes the
// finished chunk's blocks and block entities.
public class class_3898 {
	private final class_3218 field_17214;

	public class_3898(class_3218 world) {
		this.field_17214 = world;
	}

	private class_2791 method_17227(class_3193 holder, class_2791 chunk) {
		return chunk;
	}

	public void standIn$finish(class_2839 chunk) {
		this.method_17227(new class_3193(), chunk);
		chunk.standIn$moveInto(field_17214);
	}
}
