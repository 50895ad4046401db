package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's map renderer (class_330); not the game's code, only what ssc-extras uses.
// Draws nothing; keeps the maps it drew (standIn$drawn).
public class class_330 {
	private final List<class_1799> drawn = new ArrayList<>();

	public void draw(class_4587 matrices, class_4597 vertexConsumers, class_1799 map, boolean hidePlayerIcons, int light) {
		drawn.add(map);
	}

	/** Stand-in hook: the maps drawn so far, oldest first (clear it to start over). */
	public List<class_1799> standIn$drawn() { return drawn; }
}
