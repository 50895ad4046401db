package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_310;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

class GuardianClientTest {
	@Test
	void aStageThreeGuardianSpeaksInCapitals() {
		TransformManager.immediatelyTransform(ClientStart.player(), RuneboundGuardian.FORMS[3]);
		ClientStart.tick(1);
		assertEquals("HI THERE", ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage("hi there"));
		TransformManager.immediatelyTransform(ClientStart.player(), RegPlayerForms.ORIGINAL_SHIFTER);
		ClientStart.tick(1);
		assertEquals("hi there", ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage("hi there"));
	}

	@Test
	void aDetachedCoreThatMayGiveUpIsOfferedTheGiveUpScreen() {
		class_310 client = ClientStart.client();
		GuardianState state = RuneboundGuardian.state(client.field_1724);
		state.detached = true;
		state.canGiveUp = true;
		client.standIn$tick();
		GuardianCoreScreen screen = assertInstanceOf(GuardianCoreScreen.class, client.field_1755);
		assertEquals("button.ssc-extras.guardian.give_up", Screens.getButtons(screen).get(0).method_25369().getString());
		state.detached = false;
		state.canGiveUp = false;
		client.standIn$tick();
		assertNull(client.field_1755);
	}
}
