package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's loot manager (class_60): the loot tables the server's data loaded, by id
// (StandInDataPacks fills it); not the game's code, only what ssc-extras uses.
public class class_60 {
	private final Map<class_2960, class_52> tables = new HashMap<>();

	public void standIn$set(Map<class_2960, class_52> loaded) {
		tables.clear();
		tables.putAll(loaded);
	}

	/** The table of the id, or null when the data has none. */
	public class_52 standIn$table(class_2960 id) { return tables.get(id); }
}
