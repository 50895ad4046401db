package net.minecraft;

// Stand-in for Minecraft's land path node maker (class_14); not the game's code. Node types are not computed
// (null: no opinion).
public class class_14 extends class_8 {
	@Override
	public class_7 method_25(class_1922 world, int x, int y, int z, class_1308 mob) { return null; }
}
