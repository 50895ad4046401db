package net.minecraft;

// Stand-in for Minecraft's bird path node maker (class_6); not the game's code. Node types are not computed.
public class class_6 extends class_14 {
}
