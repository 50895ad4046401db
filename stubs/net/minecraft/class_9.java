package net.minecraft;

// Stand-in for Minecraft's path node (class_9): a block position of a path and its penalty; not the game's code,
// only what ssc-extras uses.
public class class_9 {
	public final int field_40;
	public final int field_39;
	public final int field_38;
	public float field_43;

	public class_9(int x, int y, int z) {
		this.field_40 = x;
		this.field_39 = y;
		this.field_38 = z;
	}
}
