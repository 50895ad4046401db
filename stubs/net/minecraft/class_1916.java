package net.minecraft;

import java.util.ArrayList;

// Stand-in for Minecraft's trade offer list (class_1916): a villager's offers in order. Not the game's code.
public class class_1916 extends ArrayList<class_1914> {
}
