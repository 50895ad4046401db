package net.minecraft;

// Stand-in for Minecraft's entity model layers (class_5602); not the game's code, only what ssc-extras uses.
public class class_5602 {
	public static final class_5601 field_27577 = new class_5601(new class_2960("minecraft", "player"), "main");
	// The other models the stand-in's own renderers build
	static final class_5601 PLAYER_SLIM = new class_5601(new class_2960("minecraft", "player_slim"), "main");
	static final class_5601 PILLAGER = new class_5601(new class_2960("minecraft", "pillager"), "main");
	static final class_5601 VILLAGER = new class_5601(new class_2960("minecraft", "villager"), "main");
}
