package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's registry entry list (class_6885): a set of registry entries; not the game's code,
// only what ssc-extras uses.
public class class_6885<T> {
	private final List<class_6880<T>> entries;

	public class_6885(List<class_6880<T>> entries) {
		this.entries = List.copyOf(entries);
	}

	public boolean method_40241(class_6880<T> entry) { return entries.contains(entry); }
}
