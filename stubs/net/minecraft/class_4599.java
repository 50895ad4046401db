package net.minecraft;

// Stand-in for Minecraft's buffer builder storage (class_4599); not the game's code, only what ssc-extras uses.
public class class_4599 {
	private final class_4597.class_4598 effects = class_4597.method_22991(new class_287(256));

	// The buffers of effect layers (block breaking overlays)
	public class_4597.class_4598 method_23001() { return effects; }
}
