package net.minecraft;

import java.util.function.BiConsumer;

// Stand-in for Minecraft's damage type keys (class_8111); not the game's code, only what ssc-extras uses.
// method_48831 registers a damage type for each key; the damage type registry calls it when it is created.
public final class class_8111 {
	public static final class_5321<class_8110> field_42335 = key("in_fire");
	public static final class_5321<class_8110> field_42338 = key("on_fire");
	public static final class_5321<class_8110> field_42339 = key("hot_floor");
	public static final class_5321<class_8110> field_42340 = key("fall");
	public static final class_5321<class_8110> field_42342 = key("fly_into_wall");
	static final class_5321<class_8110> PLAYER_ATTACK = key("player_attack");
	static final class_5321<class_8110> MOB_ATTACK = key("mob_attack");
	static final class_5321<class_8110> GENERIC_KILL = key("generic_kill");
	// Named by the mod's data only (its guardian_magic damage type tag).
	static final class_5321<class_8110> MAGIC = key("magic");
	static final class_5321<class_8110> INDIRECT_MAGIC = key("indirect_magic");

	private class_8111() {
	}

	private static class_5321<class_8110> key(String id) {
		return class_5321.method_29179(class_7924.field_42534, new class_2960("minecraft", id));
	}

	/**
	 * Registers only these ten of Minecraft's damage types, and without the scaling, effects or
	 * death message type the game gives them.
	 */
	public static void method_48831(BiConsumer<class_5321<class_8110>, class_8110> registerable) {
		registerable.accept(field_42335, new class_8110("inFire", 0.1F));
		registerable.accept(field_42338, new class_8110("onFire", 0.0F));
		registerable.accept(field_42339, new class_8110("hotFloor", 0.1F));
		registerable.accept(field_42340, new class_8110("fall", 0.0F));
		registerable.accept(field_42342, new class_8110("flyIntoWall", 0.0F));
		registerable.accept(PLAYER_ATTACK, new class_8110("player", 0.1F));
		registerable.accept(MOB_ATTACK, new class_8110("mob", 0.1F));
		registerable.accept(GENERIC_KILL, new class_8110("genericKill", 0.0F));
		registerable.accept(MAGIC, new class_8110("magic", 0.0F));
		registerable.accept(INDIRECT_MAGIC, new class_8110("indirectMagic", 0.0F));
	}
}
