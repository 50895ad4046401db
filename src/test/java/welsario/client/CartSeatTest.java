/*
 * Spawns a passenger cart and a villager at the same spot in the client's own world, seats the
 * villager in the cart, renders one frame, and reads the angle that render left on the villager
 * model's "right_leg" part. Both entities are removed at the end so the shared client world keeps
 * no leftovers.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_310;
import net.minecraft.class_620;
import net.minecraft.class_630;
import net.minecraft.class_922;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;

class CartSeatTest {
	@Test
	void aVillagerRidingACartIsDrawnSeated() {
		class_310 client = ClientStart.client();
		CartEntity cart = Carts.TYPES.get(CartKind.PASSENGER).method_5883(client.field_1687);
		class_1646 villager = class_1299.field_6077.method_5883(client.field_1687);
		cart.method_5814(0.5, client.field_1724.method_23318(), 3.5);
		villager.method_5814(0.5, client.field_1724.method_23318(), 3.5);
		client.field_1687.method_8649(cart);
		client.field_1687.method_8649(villager);
		villager.method_5804(cart);
		// The leg angle is read only after one frame rendered at partial tick 0.0.
		client.standIn$render(0.0F);
		class_630 rightLeg = ((class_620<?>) ((class_922<?, ?>) client.method_1561().method_3953(villager)).method_4038()).method_32008().method_32086("right_leg");
		// The expected value is π × -0.45, about -1.4137, within 1.0E-4.
		assertEquals((float) Math.PI * -0.45F, rightLeg.field_3654, 1.0E-4F);
		villager.method_31472();
		cart.method_31472();
	}
}
