package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft's lectern block entity (class_3722); not the game's code, only what ssc-extras uses.
// Holds the book on the lectern; opening it shows the lectern screen.
public class class_3722 extends class_2586 implements class_3908 {
	static final class_2591<class_3722> TYPE = new class_2591<>(class_3722::new, Set.of());
	private class_1799 book = class_1799.field_8037;

	public class_3722(class_2338 pos, class_2680 state) {
		super(TYPE, pos, state);
	}

	public class_1799 method_17520() {
		return book;
	}

	public void method_17513(class_1799 book) {
		this.book = book;
		this.method_5431();
	}

	public class_2561 method_5476() {
		return class_2561.method_43471("container.lectern");
	}

	public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
		return new class_3916(syncId);
	}
}
