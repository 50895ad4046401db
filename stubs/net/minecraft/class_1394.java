package net.minecraft;

import java.util.EnumSet;

// Stand-in for Minecraft's wander goal (class_1394): now and then walks to a random nearby point;
// not the game's code, only what ssc-extras uses.
public class class_1394 extends class_1352 {
	protected final class_1314 field_6566;
	protected final double field_6567;
	protected double field_6563;
	protected double field_6562;
	protected double field_6561;

	public class_1394(class_1314 mob, double speed) {
		this.field_6566 = mob;
		this.field_6567 = speed;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		// Unlike the game's wander goal, this stub skips the despawn-counter check, so only riders
		// and a one-in-120 roll can stop it starting.
		if (field_6566.method_5782() || field_6566.method_6051().method_43048(120) != 0) return false;
		class_243 target = this.method_6302();
		if (target == null) return false;
		field_6563 = target.field_1352;
		field_6562 = target.field_1351;
		field_6561 = target.field_1350;
		return true;
	}

	protected class_243 method_6302() { return class_5532.method_31510(field_6566, 10, 7); }

	@Override public boolean method_6266() { return !field_6566.method_5942().method_6357() && !field_6566.method_5782(); }
	@Override public void method_6269() { field_6566.method_5942().method_6337(field_6563, field_6562, field_6561, field_6567); }
	@Override public void method_6270() { field_6566.method_5942().method_6340(); }
}
