package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft's angerable (class_5354): a mob that can be angry at someone; not the game's code,
// only what ssc-extras uses.
public interface class_5354 {
	UUID method_29508();
}
