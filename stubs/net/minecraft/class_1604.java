package net.minecraft;

// Stand-in for Minecraft's pillager (class_1604); not the game's code, only what ssc-extras uses.
public class class_1604 extends class_1543 {
	private boolean charging;

	public class_1604(class_1299<? extends class_1604> type, class_1937 world) {
		super(type, world);
	}

	public void method_7110(boolean charging) { this.charging = charging; }

	@Override
	protected void method_5693() { super.method_5693(); }

	@Override
	protected void method_5959() { super.method_5959(); }

	// Shoots an arrow from its crossbow at the target (as its crossbow attack goal asks).
	public void method_7105(class_1309 target, float pullProgress) {
		this.method_18811(target, this.method_6047(), new class_1667(this.method_37908(), this), 0.0F);
	}

	// Aims the projectile a little above the target, by its distance, and lets it fly.
	public void method_18811(class_1309 target, class_1799 crossbow, class_1676 projectile, float multishotSpray) {
		double dx = target.method_23317() - projectile.method_23317();
		double dz = target.method_23321() - projectile.method_23321();
		double dy = target.method_23323(0.3333) - projectile.method_23318() + Math.sqrt(dx * dx + dz * dz) * 0.2;
		projectile.method_18799(new class_243(dx, dy, dz).method_1029().method_1021(1.6));
		this.method_37908().method_8649(projectile);
	}

	@Override
	protected void method_5652(class_2487 nbt) { super.method_5652(nbt); }

	@Override
	protected void method_5749(class_2487 nbt) { super.method_5749(nbt); }
}
