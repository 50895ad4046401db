package net.minecraft;

// Stand-in for Minecraft's damage sources (class_8109): makes damage sources from the world's damage type
// registry; not the game's code, only what ssc-extras uses.
public class class_8109 {
	private final class_2378<class_8110> registry;

	public class_8109(class_1937 world) {
		this.registry = world.method_30349().method_30530(class_7924.field_42534);
	}

	private class_1282 create(class_5321<class_8110> key, class_1297 attacker) { return new class_1282(registry.method_40290(key), attacker); }

	public class_1282 method_48802(class_1657 attacker) { return this.create(class_8111.PLAYER_ATTACK, attacker); }
	public class_1282 method_48812(class_1309 attacker) { return this.create(class_8111.MOB_ATTACK, attacker); }
	public class_1282 method_48827() { return this.create(class_8111.field_42340, null); }
	public class_1282 method_51847() { return this.create(class_8111.GENERIC_KILL, null); }
}
