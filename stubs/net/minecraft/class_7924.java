/*
 * Declares only nine registry keys, far fewer than the game's class, which has one for each
 * built-in registry.
 */
package net.minecraft;

// Stand-in for Minecraft's registry keys (class_7924); not the game's code, only what ssc-extras uses.
public class class_7924 {
	public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(new class_2960("item"));
	public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(new class_2960("block"));
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(new class_2960("entity_type"));
	public static final class_5321<class_2378<class_3611>> field_41270 = class_5321.method_29180(new class_2960("fluid"));
	public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(new class_2960("dimension"));
	public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(new class_2960("damage_type"));
	public static final class_5321<class_2378<class_3195>> field_41246 = class_5321.method_29180(new class_2960("worldgen/structure"));
	public static final class_5321<class_2378<class_7059>> field_41248 = class_5321.method_29180(new class_2960("worldgen/structure_set"));
	public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(new class_2960("creative_mode_tab"));
}
