/*
 * Only eight attributes exist here; the game's class also defines armor toughness, attack
 * knockback, luck and more.
 */
package net.minecraft;

// Stand-in for Minecraft's entity attributes (class_5134); not the game's code, only what ssc-extras uses.
public final class class_5134 {
	public static final class_1320 field_23716 = new class_1320("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
	public static final class_1320 field_23717 = new class_1320("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
	public static final class_1320 field_23718 = new class_1320("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
	public static final class_1320 field_23719 = new class_1320("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
	public static final class_1320 field_23720 = new class_1320("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0);
	public static final class_1320 field_23721 = new class_1320("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
	public static final class_1320 field_23723 = new class_1320("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0);
	public static final class_1320 field_23724 = new class_1320("attribute.name.generic.armor", 0.0, 0.0, 30.0);

	private class_5134() {
	}
}
