package net.minecraft;

// Stand-in for Minecraft's loot data type (class_8490): the kind of an entry a loot context is rolling.
// Not the game's code, only what ssc-extras uses.
public final class class_8490<T> {
	public static final class_8490<class_52> field_44498 = new class_8490<>("loot_tables");
	private final String directory;

	private class_8490(String directory) {
		this.directory = directory;
	}

	@Override
	public String toString() { return directory; }
}
