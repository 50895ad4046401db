package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's entity navigation (class_1408); not the game's code, only what ssc-extras uses.
// Paths are straight lines of block positions to the target; each tick (method_6360) sends the mob's move control
// toward the current node and advances past the nodes it has reached. No obstacles are considered. A path that makes no
// progress for a while (the mob is within a block of where it was 100 ticks before) stops.
public abstract class class_1408 {
	protected final class_1308 field_6684;
	protected final class_1937 field_6677;
	protected class_11 field_6681;
	protected double field_6668;
	protected class_8 field_6678;
	private final class_13 pathNodeNavigator;
	private boolean canSwim;
	private class_243 checkPos;
	private int checkTicks;

	public class_1408(class_1308 mob, class_1937 world) {
		this.field_6684 = mob;
		this.field_6677 = world;
		this.pathNodeNavigator = this.method_6336(16 * 16);
	}

	protected abstract class_13 method_6336(int range);

	public void method_6354(boolean canSwim) { this.canSwim = canSwim; }
	public void method_6344(double speed) { this.field_6668 = speed; }
	public class_11 method_6345() { return field_6681; }
	public boolean method_6357() { return field_6681 == null || field_6681.method_46(); }
	public void method_6340() { this.field_6681 = null; }

	public class_11 method_6348(class_2338 target, int distance) {
		class_243 from = field_6684.method_19538();
		class_243 to = class_243.method_24955(target);
		List<class_2338> nodes = new ArrayList<>();
		double length = Math.sqrt(from.method_1025(to));
		int steps = (int) Math.ceil(length);
		for (int i = 1; i <= steps; i++) {
			class_2338 node = class_2338.method_49638(from.method_35590(to, i / (double) steps));
			if (nodes.isEmpty() || !nodes.get(nodes.size() - 1).equals(node)) nodes.add(node);
		}
		if (nodes.isEmpty()) nodes.add(target);
		return new class_11(nodes, target, true);
	}

	public class_11 method_6349(class_1297 entity, int distance) { return this.method_6348(entity.method_24515(), distance); }

	public boolean method_6337(double x, double y, double z, double speed) {
		return this.method_6334(this.method_6348(class_2338.method_49637(x, y, z), 1), speed);
	}

	public boolean method_6335(class_1297 entity, double speed) { return this.method_6334(this.method_6349(entity, 1), speed); }

	public boolean method_6334(class_11 path, double speed) {
		if (path == null || path.method_38() == 0) {
			this.field_6681 = null;
			return false;
		}
		this.field_6681 = path;
		this.field_6668 = speed;
		this.checkPos = field_6684.method_19538();
		this.checkTicks = 0;
		return true;
	}

	public void method_6360() {
		if (this.method_6357()) return;
		class_243 pos = field_6684.method_19538();
		if (++checkTicks >= 100) {
			if (pos.method_1025(checkPos) < 1.0) {
				this.method_6340();
				return;
			}
			this.checkPos = pos;
			this.checkTicks = 0;
		}
		while (!field_6681.method_46()) {
			class_2338 node = field_6681.method_31032();
			double dx = node.method_10263() + 0.5 - pos.field_1352;
			double dz = node.method_10260() + 0.5 - pos.field_1350;
			if (dx * dx + dz * dz > 0.25 || Math.abs(node.method_10264() - pos.field_1351) >= 1.0) break;
			field_6681.method_44();
		}
		if (field_6681.method_46()) return;
		class_2338 node = field_6681.method_31032();
		field_6684.method_5962().method_6239(node.method_10263() + 0.5, node.method_10264(), node.method_10260() + 0.5, field_6668);
	}
}
