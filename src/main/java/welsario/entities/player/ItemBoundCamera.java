package welsario.entities.player;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.entities.guardian.GuardianAnchorEntity;
import welsario.entities.guardian.GuardianCores;

/**
 * Binds a player's camera to an anchor entity that follows a given position,
 * keeping the player still while the view travels with the anchor.
 */
public final class ItemBoundCamera {
	/**
	 * Weak keys, so the map alone does not keep a player reachable.
	 */
	private static final Map<class_3222, GuardianAnchorEntity> ANCHORS = new WeakHashMap<>();

	private ItemBoundCamera() {}

	public static void follow(class_3222 player, class_3218 world, class_243 position, class_1297 source) {
		// When the player is in another world, the camera is reset and the old anchor discarded
		// before the move, because anchors are reused only in the same world.
		if (player.method_37908() != world) {
			player.method_14224(player);
			remove(player);
			player.method_14251(world, position.field_1352, position.field_1351, position.field_1350, player.method_36454(), player.method_36455());
		}
		GuardianAnchorEntity anchor = ANCHORS.get(player);
		// A removed anchor, or one in another world, is replaced rather than moved.
		if (anchor != null && !anchor.method_31481() && anchor.method_37908() == world) {
			anchor.method_33574(position);
		} else {
			remove(player);
			anchor = GuardianCores.ANCHOR.method_5883(world);
			anchor.owner = player.method_5667();
			anchor.method_33574(position);
			world.method_8649(anchor);
			ANCHORS.put(player, anchor);
		}
		anchor.source(source);
		// Velocity and field_6017 are zeroed on every call to hold the player in place.
		player.method_18799(class_243.field_1353);
		player.field_6017 = 0.0F;
		// Switch the camera only once the anchor has existed for a couple of ticks.
		if (anchor.field_6012 >= 2 && player.method_14242() != anchor) {
			player.method_14224(anchor);
		}
	}

	public static void remove(class_3222 player) {
		GuardianAnchorEntity anchor = ANCHORS.remove(player);
		if (anchor != null) {
			anchor.method_31472();
		}
	}

	/**
	 * Unlike remove, this also points the camera back at the player.
	 */
	public static void release(class_3222 player) {
		player.method_14224(player);
		remove(player);
	}
	
}
