package net.minecraft;

// Stand-in for Minecraft's vars: consumer/vertices/buffer/ignored (class_4588); not the game's code, only what ssc-extras uses.
public class class_4588 {
}
