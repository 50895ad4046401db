package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for Minecraft's loot context (class_47): what a loot roll is happening for, here the entries (tables)
// being rolled, outermost first; not the game's code, only what ssc-extras uses. The field keeps the name the
// mod's accessor asks for; whoever rolls a table adds its entry there while rolling (standIn$rolling). The context
// also holds the loaded tables, for entries that roll another table.
public class class_47 {
	private final Set<class_8487<?>> field_927 = new LinkedHashSet<>();
	private final class_5819 random = class_5819.method_43047();
	private final class_60 tables;

	public class_47(class_60 tables) {
		this.tables = tables;
	}

	public class_60 standIn$tables() { return tables; }

	/** Runs the roll of a table with its entry active; a table already rolling in this context is not rolled again. */
	public void standIn$rolling(class_52 table, Runnable roll) {
		class_8487<class_52> entry = new class_8487<>(class_8490.field_44498, table);
		// A repeat is skipped silently, where the game also logs an infinite-loop warning.
		if (!field_927.add(entry)) return;
		try {
			roll.run();
		} finally {
			field_927.remove(entry);
		}
	}

	public class_5819 method_294() { return random; }

	public record class_8487<T>(class_8490<T> comp_1472, T comp_1473) {
	}
}
