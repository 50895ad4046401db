/*
 * Checks that using the hauling cart item on top of a stone block spawns one hauling cart and uses
 * up the item. The use goes through the player's interaction manager with a hit on the block's
 * upper face at 0.5, 64, 0.5. Carts are then searched for in a box around that point.
 */
package welsario.entities.cart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CartsTest {
	@Test
	void usingAHaulingCartOnTheGroundPlacesTheCart() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		class_2338 ground = new class_2338(0, 63, 0);
		world.method_8652(ground, class_2246.field_10340.method_9564(), 3);
		class_1799 item = new class_1799(Carts.ITEMS.get(CartKind.HAULING));
		player.method_6122(class_1268.field_5808, item);
		player.field_13974.method_14262(player, world, item, class_1268.field_5808,
				new class_3965(new class_243(0.5, 64.0, 0.5), class_2350.field_11036, ground, false));
		// The box from -2, 62, -2 to 3, 67, 3 reaches a few blocks around the use point, so a cart
		// placed near it is found.
		List<CartEntity> carts = world.method_8390(CartEntity.class, new class_238(-2, 62, -2, 3, 67, 3), cart -> true);
		assertEquals(1, carts.size());
		assertEquals(CartKind.HAULING, carts.get(0).kind());
		// The single held item must be gone after placing.
		assertTrue(item.method_7960());
	}
}
