package net.minecraft;

// Stand-in for Minecraft's vars: player/shownFor (class_746); not the game's code, only what ssc-extras uses.
public abstract class class_746 extends class_742 {
	protected class_746(class_1937 world, com.mojang.authlib.GameProfile profile) {
		super(world, profile);
	}
}
