package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft's entity spawn packet (class_2604); not the game's code, only what ssc-extras uses.
// Carries the entity's id, UUID, type and position at the time it was made.
public class class_2604 implements class_2596<class_2602> {
	private final int id;
	private final UUID uuid;
	private final class_1299<?> type;
	private final class_243 pos;

	public class_2604(class_1297 entity) {
		this.id = entity.method_5628();
		this.uuid = entity.method_5667();
		this.type = entity.method_5864();
		this.pos = entity.method_19538();
	}
}
