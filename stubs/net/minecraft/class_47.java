package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for Minecraft's loot context (class_47): what a loot roll is happening for, here the entries (tables)
// being rolled, outermost first; not the game's code, only what ssc-extras uses. The field keeps the name the
// mod's accessor asks for; whoever rolls a table adds its entry there while rolling.
public class class_47 {
	private final Set<class_8487<?>> activeEntries = new LinkedHashSet<>();
	private final class_5819 random = class_5819.method_43047();

	public class_5819 method_294() { return random; }

	public record class_8487<T>(class_8490<T> comp_1472, T comp_1473) {
	}
}
