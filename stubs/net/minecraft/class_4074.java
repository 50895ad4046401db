package net.minecraft;

// Stand-in for Minecraft's status effect sprite manager (class_4074); not the game's code, only what ssc-extras uses.
// Nothing is stitched: each effect's icon sprite spans its whole texture.
public class class_4074 {
	public class_1058 method_18663(class_1291 effect) { return new class_1058(0.0F, 1.0F, 0.0F, 1.0F); }
}
