package net.minecraft;

// Stand-in for Minecraft's hand (class_1268): main or off hand; not the game's code, only what ssc-extras uses.
public enum class_1268 {
	field_5808,
	field_5810
}
