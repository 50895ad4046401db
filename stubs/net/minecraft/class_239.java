package net.minecraft;

// Stand-in for Minecraft's hit result (class_239); not the game's code, only what ssc-extras uses.
public abstract class class_239 {
	protected final class_243 field_1329;

	protected class_239(class_243 pos) {
		this.field_1329 = pos;
	}

	public abstract class_240 method_17783();

	public class_243 method_17784() {
		return field_1329;
	}

	public enum class_240 {
		field_1333,
		field_1332,
		field_1331
	}
}
