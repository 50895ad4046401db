package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

// Stand-in for Minecraft's client player entity (class_746); not the game's code, only what ssc-extras uses.
// The player the client plays as, with the movement input it steers by (read from the held keys as it moves). Its own
// look is turned by the mouse each frame, so it is not interpolated between ticks. Closing its screen handler also
// closes the server player's handler of the same sync id and the client's screen.
public class class_746 extends class_742 {
	public final class_310 field_3937;
	public class_744 field_3913;

	public class_746(class_310 client, class_638 world, GameProfile profile) {
		super(world, profile);
		this.field_3937 = client;
		this.field_3913 = new class_743(client.field_1690);
	}

	public void method_7346() {
		class_3222 server = ClientPlayNetworking.clientPlayer;
		if (server != null && server.field_7512 != server.field_7498 && server.field_7512.field_7763 == this.field_7512.field_7763) server.method_7346();
		if (this.field_7512 != this.field_7498) super.method_7346();
		field_3937.method_1507(null);
	}

	// The input is read (slowed while sneaking), then the body moves
	@Override
	public void method_6007() {
		field_3913.method_3129(this.method_5715(), 0.3F);
		super.method_6007();
	}

	@Override
	public float method_5705(float tickDelta) { return this.method_36454(); }

	@Override
	public float method_5695(float tickDelta) { return this.method_36455(); }

	@Override
	public void method_5783(class_3414 sound, float volume, float pitch) { super.method_5783(sound, volume, pitch); }
}
