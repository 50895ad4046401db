/*
 * Checks the outline color EntityOutlines.color gives on the client for two cases: a hauling cart
 * marked as the player's work cart, and a mob seen by a player in DrakeGolem form with eyeless
 * set.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_310;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.events.farm.FarmPresentation;

class FarmOutlinesTest {
	@Test
	void theWorkCartIsOutlinedInGoldDuringWorkHours() {
		class_310 client = ClientStart.client();
		// The time is set to 3000 on method_30002() and ticked once, so the client has it before
		// the cart's color is read.
		ClientStart.server().method_30002().method_29199(3000);
		ClientStart.tick(1);
		CartEntity cart = Carts.TYPES.get(CartKind.HAULING).method_5883(client.field_1687);
		client.field_1687.method_8649(cart);
		// -1 is the color returned while the cart is not yet the player's work cart.
		assertEquals(-1, EntityOutlines.color(cart));
		((FarmPresentation) client.field_1724).welsaRio$workCart(cart.method_5667());
		assertEquals(0xffd940, EntityOutlines.color(cart));
		((FarmPresentation) client.field_1724).welsaRio$workCart(null);
		cart.method_31472();
	}

	@Test
	void withItsEyesSealedADrakeGolemSeesHostileMobsInRed() {
		class_310 client = ClientStart.client();
		TransformManager.immediatelyTransform(ClientStart.player(), DrakeGolem.FORM);
		ClientStart.tick(1);
		DrakeGolemBody.get(ClientStart.player()).eyeless(true);
		ClientStart.tick(1);
		// The zombie is only created, not added to the world, and its color is read on the bare
		// entity.
		class_1588 zombie = class_1299.field_6051.method_5883(client.field_1687);
		assertEquals(0xff3434, EntityOutlines.color(zombie));
		// Switches back to ORIGINAL_SHIFTER and ticks, so the next test starts in that form.
		TransformManager.immediatelyTransform(ClientStart.player(), RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
	}
}
