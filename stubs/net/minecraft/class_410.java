package net.minecraft;

// Stand-in for Minecraft's extended by HumanityWagerScreen (class_410); not the game's code, only what ssc-extras uses.
public class class_410 {
}
