package net.minecraft;

// Stand-in for Minecraft's entity model layer (class_5601, the id of a model: entity id and layer name); not the game's code, only what ssc-extras uses.
public record class_5601(class_2960 id, String name) {
	public String toString() { return id + "#" + name; }
}
