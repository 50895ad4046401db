/*
 * Covers using a Clawthorn on another player. A giver with the method_5660 flag on uses a stack of
 * two on a nearby joined player. The test expects field_5812, one item spent and Claws.GROWING on
 * the eater alone. After 200 ticks it expects claw additions on the eater. When the eater is moved
 * 7 units away, the use returns field_5814 and the stack is untouched.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.Claws;
import welsario.items.morph.Clawthorn;

class PlayerConsumptionTest {
	/**
	 * Joins a second player with a random UUID under the name Friend. PlayerDebugTest also uses it
	 * to get a player other than the first one in the list.
	 */
	static class_3222 friend(MinecraftServer server) {
		return server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Friend"), false);
	}

	@Test
	void sneakUsingClawthornOnAFriendGrowsTheirClaws() {
		MinecraftServer server = Main.start(false);
		class_3222 giver = server.method_3760().method_14571().get(0);
		class_3222 eater = friend(server);
		giver.method_5660(true);
		giver.method_6122(class_1268.field_5808, new class_1799(Clawthorn.ITEM, 2));
		assertEquals(class_1269.field_5812, giver.field_13987.standIn$interactEntity(eater, class_1268.field_5808));
		// The stack goes from 2 to 1, so each feeding spends exactly one item.
		assertEquals(1, giver.method_6047().method_7947());
		assertTrue(eater.method_6059(Claws.GROWING));
		assertFalse(giver.method_6059(Claws.GROWING));
		// By the end of these 200 ticks, the growth must have turned into additions on the eater.
		server.standIn$tick(200);
		assertTrue(Claws.hasAdditions(eater));
	}

	@Test
	void aFriendOutOfReachIsNotFed() {
		MinecraftServer server = Main.start(false);
		class_3222 giver = server.method_3760().method_14571().get(0);
		class_3222 eater = friend(server);
		// An offset of 7 on the first coordinate is the out-of-reach case, and the expected count
		// stays at 2.
		eater.method_5808(giver.method_23317() + 7, giver.method_23318(), giver.method_23321(), 0, 0);
		giver.method_5660(true);
		giver.method_6122(class_1268.field_5808, new class_1799(Clawthorn.ITEM, 2));
		assertEquals(class_1269.field_5814, giver.field_13987.standIn$interactEntity(eater, class_1268.field_5808));
		assertEquals(2, giver.method_6047().method_7947());
	}
}
