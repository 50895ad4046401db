package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

// Stand-in for Minecraft's client player interaction manager (class_636); not the game's code, only what ssc-extras uses.
// Acts for the in-process client's player on the server, and holds the block it is mining.
public class class_636 {
	private final class_310 client;
	private class_2338 breaking;

	public class_636(class_310 client) {
		this.client = client;
	}

	// A click on a screen handler's button reaches the server player's handler of that sync id
	public void method_2900(int syncId, int buttonId) {
		class_3222 player = ClientPlayNetworking.clientPlayer;
		if (player != null && player.field_7512.field_7763 == syncId) player.field_7512.method_7604(player, buttonId);
	}

	// A held attack on a block: the server player attacks it once as mining starts there
	public void standIn$mine(class_2338 pos, class_2350 side) {
		class_3222 player = ClientPlayNetworking.clientPlayer;
		if (player == null || pos.equals(breaking)) return;
		breaking = pos;
		player.field_13974.standIn$attackBlock(pos, side);
	}

	// A click on a slot of the handler the player has open reaches the server player's handler of that sync id
	public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
		class_3222 server = ClientPlayNetworking.clientPlayer;
		if (server != null && server.field_7512.field_7763 == syncId) server.field_7512.method_7593(slotId, button, actionType, server);
	}

	// Mining stops
	public void method_2925() {
		breaking = null;
	}

	// Health, food and armor bars show in survival and adventure
	public boolean method_2908() {
		return client.field_1724 != null && !client.field_1724.method_7337() && !client.field_1724.method_7325();
	}
}
