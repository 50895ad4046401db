package net.minecraft;

import java.util.EnumSet;

// Stand-in for Minecraft's swim goal (class_1347): jumps while the mob is in water; not the game's code.
public class class_1347 extends class_1352 {
	private final class_1308 mob;

	public class_1347(class_1308 mob) {
		this.mob = mob;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18407));
	}

	@Override public boolean method_6264() { return mob.method_5799() || mob.method_5771(); }
	@Override public boolean method_38846() { return true; }
	@Override public void method_6268() { mob.method_5993().method_6233(); }
}
