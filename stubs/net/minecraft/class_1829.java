package net.minecraft;

// Stand-in for Minecraft's sword item (class_1829), a tool item; not the game's code, only what ssc-extras uses (as a type).
public class class_1829 extends class_1831 {
	public class_1829(class_1834 material, int attackDamage, float attackSpeed, class_1792.class_1793 settings) { super(material, settings); }
}
