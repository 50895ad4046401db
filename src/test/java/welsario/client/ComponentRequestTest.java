/*
 * Changes the guardian name on the server player only, then fires the client's entity-load event
 * for that player and checks that the client copy picks up the name.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.RuneboundGuardian;

class ComponentRequestTest {
	@Test
	void aPlayerLoadingOnTheClientHasItsTrackedComponentsResent() {
		class_310 client = ClientStart.client();
		class_3222 player = ClientStart.player();
		RuneboundGuardian.state(player).guardianName = "Basalt";
		ClientStart.tick(1);
		// A plain tick does not carry the new name over, which shows that the later load event is
		// what delivers it.
		assertNotEquals("Basalt", RuneboundGuardian.state(client.field_1724).guardianName);
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(player, client.field_1687);
		ClientStart.tick(1);
		assertEquals("Basalt", RuneboundGuardian.state(client.field_1724).guardianName);
		// Cleanup repeats the load event with an empty name, so the client copy is reset as well.
		RuneboundGuardian.state(player).guardianName = "";
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(player, client.field_1687);
		ClientStart.tick(1);
	}
}
