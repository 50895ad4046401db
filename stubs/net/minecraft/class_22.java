package net.minecraft;

// Stand-in for Minecraft's map state (class_22, a map's colours and icons); not the game's code. The stand-in draws no
// map, so a state holds nothing.
public class class_22 {
}
