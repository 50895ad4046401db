package net.minecraft;

// Stand-in for Minecraft's tracked data handler (class_2941): the value type of a data tracker entry;
// not the game's code, only what ssc-extras's tracked data needs.
public final class class_2941<T> {
	private final String name;

	class_2941(String name) {
		this.name = name;
	}

	@Override
	public String toString() { return name; }
}
