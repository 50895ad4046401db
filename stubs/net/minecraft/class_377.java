package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

// Stand-in for Minecraft's font storage (class_377, the glyphs of one font); not the game's code, only what ssc-extras uses.
// The code points of its glyphs grouped by advance (here the printable ASCII characters, all 6 pixels wide, as the
// stand-in text renderer draws them) and the renderer of the blank glyph.
public class class_377 {
	private final Int2ObjectMap<IntList> field_2249 = new Int2ObjectOpenHashMap<>();
	private final class_382 field_2256 = new class_382();

	public class_377() {
		IntList printable = new IntArrayList();
		for (int codePoint = 33; codePoint < 127; codePoint++) printable.add(codePoint);
		field_2249.put(6, printable);
	}
}
