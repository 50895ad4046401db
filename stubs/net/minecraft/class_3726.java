package net.minecraft;

// Stand-in for Minecraft's shape context (class_3726); not the game's code, only what ssc-extras uses.
// Carries no entity: shapes here do not depend on who asks.
public class class_3726 {
	private static final class_3726 ABSENT = new class_3726();

	public static class_3726 method_16194() {
		return ABSENT;
	}
}
