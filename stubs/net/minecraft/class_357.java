package net.minecraft;

// Stand-in for Minecraft's extended by BodyMorphScreen$MorphSlider (class_357); not the game's code, only what ssc-extras uses.
public class class_357 {
}
