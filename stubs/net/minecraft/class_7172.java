package net.minecraft;

// Stand-in for Minecraft's simple option (class_7172, one game setting); not the game's code, only what ssc-extras uses.
// Holds its value.
public class class_7172<T> {
	private T value;

	public class_7172(T value) {
		this.value = value;
	}

	public T method_41753() { return value; }
}
