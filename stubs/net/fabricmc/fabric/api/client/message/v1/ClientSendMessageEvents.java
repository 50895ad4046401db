package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

// Stand-in for Fabric API's ClientSendMessageEvents; not Fabric's code, only what ssc-extras uses.
// Each MODIFY_CHAT listener gets the message the previous one returned; the client sends the last one.
public final class ClientSendMessageEvents {
	private ClientSendMessageEvents() {
	}

	public static final Event<ModifyChat> MODIFY_CHAT = EventFactory.createArrayBacked(ModifyChat.class, listeners -> message -> {
		for (ModifyChat listener : listeners) message = listener.modifySendChatMessage(message);
		return message;
	});

	@FunctionalInterface
	public interface ModifyChat {
		String modifySendChatMessage(String message);
	}
}
