package net.minecraft;

// Stand-in for Minecraft's server play network handler (class_3244): the server side of one player's connection.
// There is no client: sent packets are kept in order for whoever reads them, teleports move the player at once,
// and the player's actions arrive as method calls. Not the game's code, only what ssc-extras and the host use.

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public class class_3244 {
	public class_3222 field_14140;
	private final List<class_2596<?>> sent = new ArrayList<>();

	public class_3244(class_3222 player) {
		this.field_14140 = player;
		player.field_13987 = this;
	}

	public void method_14364(class_2596<?> packet) { sent.add(packet); }

	public void method_14363(double x, double y, double z, float yaw, float pitch) {
		field_14140.method_5808(x, y, z, yaw, pitch);
		this.teleported();
	}

	/** The flags only tell the client which values are relative; the server's player takes the given values. */
	public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> flags) {
		field_14140.method_5808(x, y, z, yaw, pitch);
		this.teleported();
	}

	// The player's client (the in-process one, when it plays as this player) is told
	private void teleported() {
		class_310 client = class_310.method_1551();
		if (client != null) client.standIn$teleported(field_14140);
	}

	/** A player action; swapping the hand stacks and dropping the selected item are played here (blocks go through class_3225 directly). */
	public void method_12066(class_2846 packet) {
		if (field_14140.method_7325()) return;
		if (packet.method_12363() == class_2846.class_2847.field_12970 || packet.method_12363() == class_2846.class_2847.field_12975) {
			class_1799 dropped = field_14140.method_31548().method_37417(packet.method_12363() == class_2846.class_2847.field_12970);
			if (!dropped.method_7960()) field_14140.method_7329(dropped, false, true);
			return;
		}
		if (packet.method_12363() != class_2846.class_2847.field_12969) return;
		class_1799 offHand = field_14140.method_5998(class_1268.field_5810);
		field_14140.method_6122(class_1268.field_5810, field_14140.method_5998(class_1268.field_5808));
		field_14140.method_6122(class_1268.field_5808, offHand);
	}

	/** The player uses (right-clicks) an entity: UseEntityCallback, then the player's interaction with it. */
	public class_1269 standIn$interactEntity(class_1297 target, class_1268 hand) {
		if (field_14140.method_7325()) return class_1269.field_5811;
		class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, target, null);
		if (result != class_1269.field_5811) return result;
		return field_14140.method_7287(target, hand);
	}

	/** The player attacks an entity: AttackEntityCallback, then the player's attack. */
	public class_1269 standIn$attackEntity(class_1297 target) {
		if (field_14140.method_7325() || target == field_14140) return class_1269.field_5811;
		class_1269 result = AttackEntityCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), class_1268.field_5808, target, null);
		if (result != class_1269.field_5811) return result;
		field_14140.method_7324(target);
		return class_1269.field_5812;
	}

	/** The packets sent to this player so far, oldest first. */
	public List<class_2596<?>> standIn$sent() { return sent; }
}
