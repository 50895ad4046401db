package net.minecraft;

// Stand-in for Minecraft's horizontal facing block (class_2383); not the game's code, only what ssc-extras uses.
public abstract class class_2383 extends class_2248 {
	public static final class_2753 field_11177 = class_2741.field_12481;

	protected class_2383(class_4970.class_2251 settings) {
		super(settings);
	}
}
