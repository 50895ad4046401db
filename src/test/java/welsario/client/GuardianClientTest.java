/*
 * Checks three client behaviours of the guardian forms: chat sent in RuneboundGuardian.FORMS[3] is
 * upper-cased, a detached core that may give up is shown GuardianCoreScreen, and a DrakeGolem
 * using its pedestal at time 18000 gets a next-day button on the class_423 screen that moves the
 * world into day 1. Each test changes the shared player or its state and undoes the change at the
 * end, ticking so the client sees both.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_423;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

class GuardianClientTest {
	@Test
	void aStageThreeGuardianSpeaksInCapitals() {
		TransformManager.immediatelyTransform(ClientStart.player(), RuneboundGuardian.FORMS[3]);
		ClientStart.tick(1);
		// The MODIFY_CHAT invoker runs the registered modifiers, so its result is the outgoing
		// text after the mod's change.
		assertEquals("HI THERE", ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage("hi there"));
		TransformManager.immediatelyTransform(ClientStart.player(), RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
		// Back in ORIGINAL_SHIFTER form, the same message passes unchanged.
		assertEquals("hi there", ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage("hi there"));
	}

	@Test
	void aDetachedCoreThatMayGiveUpIsOfferedTheGiveUpScreen() {
		class_310 client = ClientStart.client();
		// The flags are changed on the client player's copy, and a client tick alone, with no
		// server tick, opens or closes the screen.
		GuardianState state = RuneboundGuardian.state(client.field_1724);
		state.detached = true;
		state.canGiveUp = true;
		client.standIn$tick();
		GuardianCoreScreen screen = assertInstanceOf(GuardianCoreScreen.class, client.field_1755);
		// The give-up button must be the first button on the screen, labelled with its key.
		assertEquals("button.ssc-extras.guardian.give_up", Screens.getButtons(screen).get(0).method_25369().getString());
		state.detached = false;
		state.canGiveUp = false;
		client.standIn$tick();
		// Clearing both flags and ticking again must leave no screen open.
		assertNull(client.field_1755);
	}

	private static void use(class_3222 player, class_2338 pos, double top) {
		// The hit lands at the x and z center of pos at height top and is used with whatever the
		// player holds in method_6047.
		class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, top, pos.method_10260() + 0.5), class_2350.field_11036, pos, false);
		player.field_13974.method_14262(player, player.method_51469(), player.method_6047(), class_1268.field_5808, hit);
	}

	@Test
	void aLoneDrakeGolemOnItsPedestalSkipsTheNightFromTheSleepingScreen() {
		class_310 client = ClientStart.client();
		class_3222 player = ClientStart.player();
		class_243 start = player.method_19538();
		ClientStart.server().method_30002().method_29199(18000);
		// Lays a 12 by 16 floor of field_10340 at y 63, covering x -4 to 7 and z -4 to 11, under
		// the player and the pedestal.
		for (int x = -4; x < 8; x++) for (int z = -4; z < 12; z++) player.method_37908().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
		player.method_5808(2.5, 64, 1.5, 0, 0);
		player.method_6122(class_1268.field_5808, new class_1799(DrakePedestal.ITEM));
		// Uses the pedestal item on (2, 63, 4); the later use at (2, 64, 4) is the block this
		// places.
		use(player, new class_2338(2, 63, 4), 64);
		TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
		ClientStart.tick(2);
		RuneboundGuardian.state(player).energy = 10;
		player.method_6122(class_1268.field_5808, class_1799.field_8037);
		// Used with an empty hand, at height 64.25 on the pedestal's block.
		use(player, new class_2338(2, 64, 4), 64.25);
		ClientStart.tick(1);
		class_339 nextDay = Screens.getButtons(assertInstanceOf(class_423.class, client.field_1755)).stream()
				.filter(button -> button.method_25369().getString().equals("gui.ssc-extras.pedestal.next_day")).findFirst().orElseThrow();
		// field_22764 must be true on the button before it is pressed.
		assertTrue(nextDay.field_22764);
		((class_4185) nextDay).method_25306();
		ClientStart.tick(1);
		// The world time divided by 24000 must be 1: any time from 24000 to 47999 passes, while
		// the starting 18000 gives 0.
		assertEquals(1, player.method_37908().method_8532() / 24000);
		assertNull(client.field_1755);
		// Restores the form and position, then ticks so the client sees them.
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		player.method_5808(start.field_1352, start.field_1351, start.field_1350, 0, 0);
		ClientStart.tick(1);
	}
}
