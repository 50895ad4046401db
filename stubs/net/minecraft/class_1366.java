package net.minecraft;

import java.util.EnumSet;

// Stand-in for Minecraft's melee attack goal (class_1366): walks to the mob's target and hits it when in reach
// and the cooldown is over; not the game's code, only what ssc-extras uses.
public class class_1366 extends class_1352 {
	protected final class_1314 field_6503;
	private final double speed;
	private final boolean pauseWhenMobIdle;
	private int updateCountdown;
	private int cooldown;

	public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
		this.field_6503 = mob;
		this.speed = speed;
		this.pauseWhenMobIdle = pauseWhenMobIdle;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	/**
	 * Tested on every call here; Minecraft's goal tries at most once per 20 ticks.
	 */
	@Override
	public boolean method_6264() {
		class_1309 target = field_6503.method_5968();
		if (target == null || !target.method_5805()) return false;
		return field_6503.method_5942().method_6349(target, 0) != null
				|| this.method_6289(target) >= field_6503.method_5649(target.method_23317(), target.method_23318(), target.method_23321());
	}

	@Override
	public boolean method_6266() {
		class_1309 target = field_6503.method_5968();
		if (target == null || !target.method_5805()) return false;
		if (!pauseWhenMobIdle) return !field_6503.method_5942().method_6357();
		return field_6503.method_18407(target.method_24515()) && !(target instanceof class_1657 player && (player.method_7325() || player.method_7337()));
	}

	@Override
	public void method_6269() {
		class_1309 target = field_6503.method_5968();
		if (target != null) field_6503.method_5942().method_6335(target, speed);
		updateCountdown = 0;
		cooldown = 0;
	}

	/**
	 * Only stops navigation; Minecraft also clears the mob's attacking flag and drops a creative
	 * or spectator target.
	 */
	@Override
	public void method_6270() { field_6503.method_5942().method_6340(); }

	@Override
	public boolean method_38846() { return true; }

	@Override
	public void method_6268() {
		class_1309 target = field_6503.method_5968();
		if (target == null) return;
		field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
		// Fixed 10-tick repath, where Minecraft uses a random, distance-scaled delay.
		if (--updateCountdown <= 0) {
			updateCountdown = 10;
			field_6503.method_5942().method_6335(target, speed);
		}
		cooldown = Math.max(cooldown - 1, 0);
		this.method_6288(target, field_6503.method_5649(target.method_23317(), target.method_23318(), target.method_23321()));
	}

	protected void method_6288(class_1309 target, double squaredDistance) {
		if (squaredDistance <= this.method_6289(target) && this.method_28347()) {
			cooldown = 20;
			field_6503.method_6104(class_1268.field_5808);
			field_6503.method_6121(target);
		}
	}

	protected boolean method_28347() { return cooldown <= 0; }

	protected double method_6289(class_1309 target) {
		return field_6503.method_17681() * 2.0F * field_6503.method_17681() * 2.0F + target.method_17681();
	}
}
