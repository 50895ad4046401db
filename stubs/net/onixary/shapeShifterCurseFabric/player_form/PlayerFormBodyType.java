package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's PlayerFormBodyType; not SSC's code.
public enum PlayerFormBodyType {
	NORMAL,
	FERAL
}
