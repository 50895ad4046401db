package net.minecraft;

// Stand-in for Minecraft's extended by StanceCapeMixin,DrakeShoesFeatureRenderer (class_3887); not the game's code, only what ssc-extras uses.
public class class_3887<T, U> {
}
