package net.minecraft;

import java.util.EnumSet;
import java.util.UUID;

// Stand-in for Minecraft's player list packet (class_2703); not the game's code, only what ssc-extras uses.
// Carries its actions and the player's UUID and display name.
public class class_2703 implements class_2596<class_2602> {
	private final EnumSet<class_5893> actions;
	private final UUID uuid;
	private final class_2561 displayName;

	public class_2703(class_5893 action, class_3222 player) {
		this.actions = EnumSet.of(action);
		this.uuid = player.method_5667();
		this.displayName = player.method_5476();
	}

	public enum class_5893 {
		field_29139
	}
}
