package net.minecraft;

// Stand-in for Minecraft's game mode (class_1934); not the game's code, only what ssc-extras uses.
public enum class_1934 {
	field_9215("survival"),
	field_9220("creative"),
	field_9216("adventure"),
	field_9219("spectator");

	private final String name;

	class_1934(String name) {
		this.name = name;
	}

	public String method_8381() { return name; }
	public boolean method_8388() { return this == field_9216 || this == field_9219; }

	// The abilities a player has in this mode.
	public void method_8382(class_1656 abilities) {
		abilities.field_7478 = this == field_9220 || this == field_9219;
		abilities.field_7477 = this == field_9220;
		abilities.field_7480 = this == field_9220 || this == field_9219;
		abilities.field_7476 = !this.method_8388();
		if (!abilities.field_7478) abilities.field_7479 = false;
		if (this == field_9219) abilities.field_7479 = true;
	}

	public static class_1934 method_8378(String name, class_1934 fallback) {
		for (class_1934 mode : values()) if (mode.name.equals(name)) return mode;
		return fallback;
	}
}
