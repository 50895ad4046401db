package net.minecraft;

// Stand-in for Minecraft's tracked data key (class_2940): an id within the entity class hierarchy and a handler;
// not the game's code, only what ssc-extras uses.
public final class class_2940<T> {
	private final int id;
	private final class_2941<T> handler;

	class_2940(int id, class_2941<T> handler) {
		this.id = id;
		this.handler = handler;
	}

	public int method_12713() { return id; }

	@Override
	public boolean equals(Object o) { return o instanceof class_2940<?> other && other.id == id; }

	@Override
	public int hashCode() { return id; }

	@Override
	public String toString() { return "<entity data: " + id + ">"; }
}
