package net.minecraft;

// Stand-in for Minecraft's damage type (class_8110): message id and exhaustion; not the game's code,
// only what ssc-extras uses.
public record class_8110(String comp_1242, float comp_1243) {
}
