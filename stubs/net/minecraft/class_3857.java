package net.minecraft;

// Stand-in for Minecraft's thrown item entity (class_3857); not the game's code, only what ssc-extras uses.
// Flies along its velocity with gravity and calls method_7488 on the first block or entity it meets.
public abstract class class_3857 extends class_1297 {
	private class_1799 item = class_1799.field_8037;
	private class_1297 owner;

	public class_3857(class_1299<? extends class_3857> type, class_1937 world) {
		super(type, world);
	}

	public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
		this(type, world);
		this.owner = owner;
		this.method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
	}

	protected abstract class_1792 method_16942();

	public class_1799 method_7495() {
		return item.method_7960() ? new class_1799(this.method_16942()) : item;
	}

	public void method_16940(class_1799 stack) {
		this.item = stack.method_46651(1);
	}

	// Throws along the shooter's look, as a player throws an item
	public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
		// Roll and divergence are ignored here, and the shooter's whole velocity is added; the
		// game adds roll to the pitch, scatters by the divergence and leaves out the shooter's
		// vertical speed while it stands on the ground.
		double radYaw = Math.toRadians(yaw), radPitch = Math.toRadians(pitch);
		class_243 direction = new class_243(-Math.sin(radYaw) * Math.cos(radPitch), -Math.sin(radPitch), Math.cos(radYaw) * Math.cos(radPitch));
		this.method_18799(direction.method_1029().method_1021(speed).method_1019(shooter.method_18798()));
	}

	// Sets off along the direction at the speed, scattered by the divergence.
	public void method_7485(double x, double y, double z, float speed, float divergence) {
		class_243 direction = new class_243(x, y, z).method_1029();
		class_243 scatter = new class_243(this.field_5974.method_43058() - 0.5, this.field_5974.method_43058() - 0.5, this.field_5974.method_43058() - 0.5).method_1021(0.015 * divergence);
		class_243 velocity = direction.method_1019(scatter).method_1021(speed);
		this.method_18799(velocity);
		double horizontal = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
		this.method_36456((float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350)));
		this.method_36457((float) Math.toDegrees(Math.atan2(velocity.field_1351, horizontal)));
	}

	/**
	 * Does nothing here; the game's projectile passes an entity hit to its entity handler and a
	 * block hit to its block handler.
	 */
	protected void method_7488(class_239 hit) {
	}

	public void method_5773() {
		super.method_5773();
		if (this.method_31481()) return;
		class_1937 world = this.method_37908();
		class_243 from = this.method_19538();
		class_243 velocity = this.method_18798();
		class_243 to = from.method_1019(velocity);
		class_239 hit = this.firstHit(world, from, to);
		if (hit != null) {
			this.method_7488(hit);
			return;
		}
		this.method_33574(to);
		// Air drag only here; the game's thrown item slows by 0.8 instead while in water.
		this.method_18799(velocity.method_1021(0.99).method_1031(0.0, -0.03, 0.0));
		if (to.field_1351 < world.method_31607() - 64) this.method_31472();
	}

	// Walks the segment in small steps: the first entity (not the owner) or block shape it enters
	private class_239 firstHit(class_1937 world, class_243 from, class_243 to) {
		double length = to.method_1022(from);
		int steps = Math.max(1, (int) Math.ceil(length / 0.1));
		for (int i = 1; i <= steps; ++i) {
			class_243 point = from.method_35590(to, (double) i / steps);
			class_238 box = this.method_5829().method_997(point.method_1020(this.method_19538()));
			for (class_1297 entity : world.method_8333(this, box, e -> e != owner && !e.method_7325() && e.method_5805())) {
				return new class_3966(entity, point);
			}
			if (this.inBlock(world, point)) {
				// The hit is where the segment enters the shape: narrowed between the last free step and this one
				class_243 free = from.method_35590(to, (double) (i - 1) / steps);
				for (int k = 0; k < 24; ++k) {
					class_243 middle = free.method_35590(point, 0.5);
					if (this.inBlock(world, middle)) point = middle;
					else free = middle;
				}
				class_2338 pos = class_2338.method_49638(point);
				return new class_3965(point, this.side(class_2338.method_49638(free), pos), pos, false);
			}
		}
		return null;
	}

	private boolean inBlock(class_1937 world, class_243 point) {
		class_2338 pos = class_2338.method_49638(point);
		class_2680 state = world.method_8320(pos);
		return !state.method_26215() && state.method_26220(world, pos).intersects(pos.method_10263(), pos.method_10264(), pos.method_10260(), point.field_1352, point.field_1351, point.field_1350, point.field_1352 + 1.0E-4, point.field_1351 + 1.0E-4, point.field_1350 + 1.0E-4);
	}

	private class_2350 side(class_2338 previous, class_2338 pos) {
		for (class_2350 direction : class_2350.values()) {
			if (pos.method_10093(direction).equals(previous)) return direction;
		}
		return class_2350.field_11036;
	}

	protected void method_5693() {
	}

	protected void method_5652(class_2487 nbt) {
		if (!item.method_7960()) nbt.method_10566("Item", item.method_7953(new class_2487()));
	}

	protected void method_5749(class_2487 nbt) {
		this.item = nbt.method_10545("Item") ? class_1799.method_7915(nbt.method_10562("Item")) : class_1799.field_8037;
	}
}
