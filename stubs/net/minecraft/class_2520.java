package net.minecraft;

// Stand-in for Minecraft's NBT element (class_2520); not the game's code, only what ssc-extras uses.
// Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
public interface class_2520 {
	byte method_10711();
	class_2520 method_10707();
	String method_10714();
}
