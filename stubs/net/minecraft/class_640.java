package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's player list entry (class_640, one player of the server's tab list); not the game's code, only what ssc-extras uses.
public class class_640 {
	private final GameProfile profile;

	public class_640(GameProfile profile) {
		this.profile = profile;
	}
}
