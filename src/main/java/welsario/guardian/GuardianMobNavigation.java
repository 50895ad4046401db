/*
 * Keeps the shell's own ground navigation and move control alongside a flying navigation and
 * flight move control built here. reachable and moveTo both try a ground path first and fall back
 * to the air path; stop halts whichever is active.
 */
package welsario.guardian;

import net.minecraft.class_11;
import net.minecraft.class_1331;
import net.minecraft.class_1335;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_2338;
import net.minecraft.class_243;

/** Switches a guardian shell between ground and flight navigation. */
final class GuardianMobNavigation {

	private final GuardianShellEntity body;
	final class_1408 ground;
	final class_1408 air;
	final class_1335 walking;
	final class_1335 flight;

	GuardianMobNavigation(GuardianShellEntity body) {
		this.body = body;
		ground = body.method_5942();
		walking = body.method_5962();
		air = new class_1407(body, body.method_37908());
		air.method_6354(true);
		((class_1407) air).method_6331(true);
		flight = new class_1331(body, 20, true);
	}

	boolean reachable(class_243 target) {
		// An unpowered shell or one without a core reaches nothing; the air path is tried only
		// while energy is positive.
		if (!body.powered() || body.core.method_7960()) return false;
		class_11 path = ground.method_6348(class_2338.method_49638(target), 1);
		if (path != null && path.method_21655()) return true;
		path = body.energy > 0 ? air.method_6348(airTarget(target), 1) : null;
		return path != null && path.method_21655();
	}

	boolean moveTo(class_243 target, double speed, boolean preferFlight) {
		if (!body.powered() || body.core.method_7960()) return false;
		// Airborne without flight: keep the current ground path and only adjust its speed.
		if (!preferFlight && !body.flying()
			&& !body.method_24828()
			&& !body.method_5799()
			&& !body.method_5771()
			&& !body.method_5765()) {
			ground.method_6344(speed);
			return !ground.method_6357();
		}
		// Flight is used whenever no ground path fully reaches the target, including every call
		// with preferFlight set.
		class_11 blockPath = preferFlight ? null : ground.method_6348(class_2338.method_49638(target), 1);
		var canWalk = blockPath != null && blockPath.method_21655();
		var usesFlight = !canWalk;
		// Within 3 blocks (squared distance under 9) and with the bounding box free at the target,
		// the shell skips pathing and steers straight there.
		if (body.method_5707(target) < 9 && body.method_37908()
			.method_8587(body, body.method_5829().method_18804(target.method_1020(body.method_19538())))) {
			body.flightMode(usesFlight);
			body.method_5942().method_6340();
			body.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, speed);
			return true;
		}
		class_11 path = canWalk ? blockPath : usesFlight ? air.method_6348(airTarget(target), 0) : null;
		if (path != null && path.method_21655()) {
			body.flightMode(usesFlight);
			body.method_5942().method_6334(path, speed);
			return true;
		}
		return false;
	}

	/**
	 * Floors x and z but rounds y up, so the air path ends at or above the target: (10.7, 64.2,
	 * -3.5) becomes (10, 65, -4).
	 */
	private static class_2338 airTarget(class_243 target) {
		return class_2338.method_49637(target.field_1352, Math.ceil(target.field_1351), target.field_1350);
	}

	void stop(boolean clearFlight) {
		body.method_5942().method_6340();
		body.method_5962().method_6239(body.method_23317(), body.method_23318(), body.method_23321(), 0);
		body.method_18799(class_243.field_1353);
		body.method_5930(0);
		body.method_5976(0);
		if (clearFlight) body.flightMode(false);
	}
}
