package net.minecraft;

// Stand-in for Minecraft's structure piece type (class_3773): loads a saved piece; not the game's code, only what
// ssc-extras uses.
@FunctionalInterface
public interface class_3773 {
	class_3443 load(class_6625 context, class_2487 nbt);
}
