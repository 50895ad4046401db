package net.minecraft;

// Stand-in for Minecraft's stat (class_3445); not the game's code, only what ssc-extras uses.
// A stat type with its value; players count how often each stat happened.
public class class_3445<T> {
	private final class_3448<T> type;
	private final T value;

	class_3445(class_3448<T> type, T value) {
		this.type = type;
		this.value = value;
	}

	public String toString() { return type + ":" + value; }
}
