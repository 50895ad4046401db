package net.minecraft;

// Stand-in for Minecraft's vars: player/client/wearer (class_742); not the game's code, only what ssc-extras uses.
public abstract class class_742 extends class_1657 {
	protected class_742(class_1937 world, com.mojang.authlib.GameProfile profile) {
		super(world, class_2338.field_10980, 0.0f, profile);
	}
}
