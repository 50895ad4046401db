package net.minecraft;

// Stand-in for Minecraft's screen handler type (class_3917); not the game's code, only what ssc-extras uses.
// The factory that makes the handler on the side that does not open it (a client).
public class class_3917<T extends class_1703> {
	private final class_3918<T> factory;
	private final class_7701 features;

	public class_3917(class_3918<T> factory, class_7701 features) {
		this.factory = factory;
		this.features = features;
	}

	protected class_3917() {
		this(null, class_7701.field_40182);
	}

	public String toString() {
		return "MenuType" + class_7923.field_41187.method_10221(this);
	}

	@FunctionalInterface
	public interface class_3918<T extends class_1703> {
		T create(int syncId, class_1661 inventory);
	}
}
