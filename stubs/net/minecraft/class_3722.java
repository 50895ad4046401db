package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft's lectern block entity (class_3722); not the game's code, only what ssc-extras uses.
// Holds the book on the lectern.
public class class_3722 extends class_2586 {
	static final class_2591<class_3722> TYPE = new class_2591<>(class_3722::new, Set.of());
	private final class_1799 book = class_1799.field_8037;

	public class_3722(class_2338 pos, class_2680 state) {
		super(TYPE, pos, state);
	}

	public class_1799 method_17520() {
		return book;
	}
}
