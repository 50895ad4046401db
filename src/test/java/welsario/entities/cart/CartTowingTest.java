/*
 * Checks hitching a hauling cart. A drake in stage FORMS[2] one tow length from the cart hitches
 * it by starting to sneak, drags it along z and lets it go by sneaking again. A player in human
 * shape cannot hitch by sneaking, but leads the cart after interacting with it. Interacting with a
 * drake then hands the cart over.
 */
package welsario.entities.cart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;

class CartTowingTest {
	private static CartEntity cart(class_3218 world) {
		CartEntity cart = new CartEntity(Carts.TYPES.get(CartKind.HAULING), world, CartKind.HAULING);
		cart.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
		world.method_8649(cart);
		return cart;
	}

	@Test
	void aDrakeSneakingAtTheHitchTowsTheCartAndSneakingAgainLetsItGo() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		CartEntity cart = cart(world);
		drake.method_5814(0.5, 64.0, 0.5 + CartTowing.towLength(drake));
		drake.method_5660(true);
		assertSame(drake, cart.hauler());
		drake.method_5814(0.5, 64.0, 10.5);
		server.standIn$tick(1);
		// After one tick the cart trails the drake by exactly the tow length along z: 10.5 minus
		// towLength, within 1.0E-6.
		assertEquals(10.5 - CartTowing.towLength(drake), cart.method_23321(), 1.0E-6);
		// Sneaking is turned off first, so the next true is a new sneak start, which releases the
		// cart.
		drake.method_5660(false);
		drake.method_5660(true);
		assertNull(cart.hauler());
	}

	@Test
	void aPlayerInHumanShapeLeadsTheCartByHandAndHandsItToAMount() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		// A second player, joined here, becomes the drake that receives the cart.
		class_3222 drake = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Drake"), false);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		CartEntity cart = cart(world);
		player.method_5814(0.5, 64.0, 0.5 + CartTowing.towLength(player));
		player.method_5660(true);
		// Sneaking alone does nothing for a player in human shape.
		assertNull(cart.hauler());
		player.method_5660(false);
		player.field_13987.standIn$interactEntity(cart, class_1268.field_5808);
		assertSame(player, cart.hauler());
		// Interacting with the drake passes the hitch to it, and the cart is then no longer led by
		// hand.
		player.field_13987.standIn$interactEntity(drake, class_1268.field_5808);
		assertSame(drake, cart.hauler());
		assertFalse(cart.handLed());
	}
}
