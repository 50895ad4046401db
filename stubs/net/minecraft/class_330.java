package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's map renderer (class_330); not the game's code, only what ssc-extras uses.
// Draws nothing; keeps the ids of the maps it drew (standIn$drawn).
public class class_330 {
	private final List<Integer> drawn = new ArrayList<>();

	public void method_1773(class_4587 matrices, class_4597 vertexConsumers, int id, class_22 state, boolean hidePlayerIcons, int light) {
		drawn.add(id);
	}

	/** Stand-in hook: the ids of the maps drawn so far, oldest first (clear it to start over). */
	public List<Integer> standIn$drawn() { return drawn; }
}
