package net.minecraft;

// Stand-in for Minecraft's game menu screen (class_433); not the game's code, only what ssc-extras uses.
public class class_433 extends class_437 {
	public class_433(boolean showMenu) {
		super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
	}
}
