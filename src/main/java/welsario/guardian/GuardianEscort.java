/*
 * Walks a pathfinding mob body toward a fixed destination while mirroring the rider player's
 * position, motion, collisions and step height. guide copies the player state into the body, ticks
 * its navigation, movement and jump controls, and turns the result into a direction in the
 * player's own frame that input returns; stop ends the walk and discards the body.
 */
package welsario.guardian;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;

/** Temporary living body used for the in-world escort. */
public final class GuardianEscort extends class_1314 {

	private final class_3222 player;
	private final class_243 destination;
	private class_243 input = class_243.field_1353;

	public GuardianEscort(class_3222 player, class_243 destination) {
		super(class_1299.field_6147, player.method_51469());
		this.player = player;
		this.destination = destination;
		method_33574(player.method_19538());
		method_18382();
		method_49477(player.method_49476());
	}

	@Override
	public class_4048 method_18377(class_4050 pose) {
		// The super constructor asks for dimensions before the player is assigned.
		return player == null ? super.method_18377(pose) : player.method_18377(pose);
	}

	public void guide() {
		field_6012++;
		method_33574(player.method_19538());
		method_24830(player.method_24828());
		method_18799(player.method_18798());
		field_5976 = player.field_5976;
		field_5992 = player.field_5992;
		method_5996(class_5134.field_23719).method_6192(player.method_26825(class_5134.field_23719));
		// Repaths on the first call and every tenth after, or whenever navigation has gone idle.
		if (field_6012 % 10 == 1 || method_5942().method_6357()) {
			method_5942().method_6337(destination.field_1352, destination.field_1351, destination.field_1350, 0.9);
		}
		method_5942().method_6360();
		method_5962().method_6240();
		method_5993().method_6234();
		player.method_6100(field_6282);
		// Example: equal yaw gives (0, 0, 1), straight ahead for the rider; a body yaw 90 degrees
		// above the player's gives (-1, 0, 0). Zero forward speed yields the zero vector.
		var radians = Math.toRadians(method_36454() - player.method_36454());
		input = field_6250 == 0F
			? class_243.field_1353
			: new class_243(-Math.sin(radians), 0, Math.cos(radians));
	}

	/** The relative direction that must be supplied by the rider while this body walks. */
	public class_243 input() {
		return input;
	}

	public void stop() {
		method_5942().method_6340();
		player.method_6100(false);
		method_31472();
	}
}
