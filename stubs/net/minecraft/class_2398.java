package net.minecraft;

// Stand-in for Minecraft's particle types (class_2398); not the game's code, only what ssc-extras uses.
// Named particle kinds; simple ones are effects themselves, block and item ones take a state or stack.
public final class class_2398 {
	public static final Simple field_11201 = new Simple("field_11201");
	public static final Simple field_11211 = new Simple("field_11211");
	public static final Simple field_11215 = new Simple("field_11215");
	public static final Simple field_11227 = new Simple("field_11227");
	public static final Simple field_23114 = new Simple("field_23114");
	public static final Simple field_11226 = new Simple("field_11226");  // the swirls of status effects
	public static final Type<class_2388> field_11217 = new Type<>("field_11217");
	public static final Type<class_2388> field_11206 = new Type<>("field_11206");
	public static final Type<class_2392> field_11218 = new Type<>("field_11218");

	private class_2398() {
	}

	// A kind of particle, known by name
	public static class Type<T extends class_2394> {
		private final String name;

		Type(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	// A particle kind without parameters, usable as an effect
	public static final class Simple extends Type<Simple> implements class_2394 {
		Simple(String name) {
			super(name);
		}
	}
}
