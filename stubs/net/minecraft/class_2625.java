package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft's sign block entity (class_2625); not the game's code, only what ssc-extras uses.
// Holds the front and back text.
public class class_2625 extends class_2586 {
	static final class_2591<class_2625> TYPE = new class_2591<>(class_2625::new, Set.of(class_2246.field_10330));
	private class_8242 frontText = new class_8242();
	private class_8242 backText = new class_8242();

	public class_2625(class_2338 pos, class_2680 state) {
		super(TYPE, pos, state);
	}

	public class_8242 method_49853() { return frontText; }

	public boolean method_49840(class_8242 text, boolean front) {
		if (front) this.frontText = text;
		else this.backText = text;
		this.method_5431();
		return true;
	}
}
