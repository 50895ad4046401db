package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.events.farm.FarmPresentation;

class FarmOutlinesTest {
	@Test
	void theWorkCartIsOutlinedInGoldDuringWorkHours() {
		class_310 client = ClientStart.client();
		ClientStart.server().method_30002().method_29199(3000);
		ClientStart.tick(1);
		CartEntity cart = Carts.TYPES.get(CartKind.HAULING).method_5883(client.field_1687);
		client.field_1687.method_8649(cart);
		assertEquals(-1, EntityOutlines.color(cart));
		((FarmPresentation) client.field_1724).welsaRio$workCart(cart.method_5667());
		assertEquals(0xffd940, EntityOutlines.color(cart));
		((FarmPresentation) client.field_1724).welsaRio$workCart(null);
		cart.method_31472();
	}
}
