package net.minecraft;

// Stand-in for Minecraft's damage source (class_1282): a damage type entry, the direct source and the attacker;
// not the game's code, only what ssc-extras uses.
public class class_1282 {
	private final class_6880<class_8110> type;
	private final class_1297 source;
	private final class_1297 attacker;

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker); }
	public class_1282(class_6880<class_8110> type) { this(type, null, null); }

	public class_1297 method_5529() { return attacker; }
	public boolean method_48789(class_6862<class_8110> tag) { return type.method_40220(tag); }
	public boolean method_49708(class_5321<class_8110> key) { return type.method_40225(key); }

	@Override
	public String toString() { return "DamageSource (" + type + ")"; }
}
