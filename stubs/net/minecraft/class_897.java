package net.minecraft;

// Stand-in for Minecraft's extended by KoboldRenderer,GuardianShellRenderer (class_897); not the game's code, only what ssc-extras uses.
public class class_897<T> {
}
