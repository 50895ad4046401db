package net.onixary.shapeShifterCurseFabric.player_animation.v3;

// Stand-in for Shape Shifter Curse's player animation system; not SSC's code.
public class AnimSystem {
	// What the animation system knows about a player while choosing an animation.
	public static class AnimSystemData {
	}
}
