package net.minecraft;

// Stand-in for Minecraft's extended by MountMerchantRenderer (class_934); not the game's code, only what ssc-extras uses.
public class class_934 {
}
