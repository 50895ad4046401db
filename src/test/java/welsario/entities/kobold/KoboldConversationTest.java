/*
 * Checks that interacting with a kobold opens a conversation only when the player's main hand is
 * empty, and that the conversation carries the role stored on that kobold. Each test starts a
 * server, places the first listed player at (0.5, 64, 0.5) and spawns a kobold one block away
 * through KoboldEntityTest.spawn.
 */
package welsario.entities.kobold;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class KoboldConversationTest {
	@Test
	void usingAKoboldBareHandedOpensTheDialogueOfItsRole() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5814(0.5, 64.0, 0.5);
		KoboldEntity kobold = KoboldEntityTest.spawn(server.method_30002());
		// The role is set by writing the kobold's saved data, changing the WarrenRole string and
		// reading the data back, so the role arrives the same way it would from a loaded save.
		class_2487 nbt = kobold.method_5647(new class_2487());
		nbt.method_10582("WarrenRole", "cook");
		kobold.method_5651(nbt);
		player.field_13987.standIn$interactEntity(kobold, class_1268.field_5808);
		// field_7512 holds the menu the interaction opened, and it must be a KoboldConversation.
		KoboldConversation conversation = assertInstanceOf(KoboldConversation.class, player.field_7512);
		assertSame(WarrenRole.COOK, conversation.role);
	}

	@Test
	void aKoboldDoesNotTalkToSomeoneHoldingAnItem() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_5814(0.5, 64.0, 0.5);
		KoboldEntity kobold = KoboldEntityTest.spawn(server.method_30002());
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8529));
		player.field_13987.standIn$interactEntity(kobold, class_1268.field_5808);
		// field_7512 must still be the same object as field_7498, so the interaction replaced
		// nothing with a KoboldConversation.
		assertSame(player.field_7498, player.field_7512);
	}
}
