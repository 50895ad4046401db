package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

// Stand-in for Minecraft's sleeping chat screen (class_423); not the game's code, only what ssc-extras uses.
// Its "leave bed" button (message multiplayer.stopSleeping) wakes the player on the server.
public class class_423 extends class_437 {
	public class_423() {
		super(class_2561.method_43471("chat_screen.title"));
	}

	protected void method_25426() {
		this.method_37063(class_4185.method_46430(class_2561.method_43471("multiplayer.stopSleeping"), button -> this.stopSleeping())
				.method_46434(field_22789 / 2 - 100, field_22790 - 40, 200, 20).method_46431());
	}

	private void stopSleeping() {
		// The game's screen sends the server a stop-sleeping packet; this wakes the player
		// directly.
		class_3222 player = ClientPlayNetworking.clientPlayer;
		if (player != null && player.method_6113()) player.method_18400();
	}

	public boolean method_25421() { return false; }
}
