package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft's memory module types (class_4140); not the game's code, only what ssc-extras uses.
public final class class_4140<U> {
	public static final class_4140<class_4208> field_18438 = new class_4140<>("home");
	public static final class_4140<class_4142> field_18445 = new class_4140<>("walk_target");
	public static final class_4140<class_4208> field_19008 = new class_4140<>("hiding_place");
	public static final class_4140<class_1309> field_22355 = new class_4140<>("attack_target");
	public static final class_4140<UUID> field_22333 = new class_4140<>("angry_at");

	private final String name;

	private class_4140(String name) {
		this.name = name;
	}

	@Override
	public String toString() { return name; }
}
