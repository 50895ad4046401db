package dev.onyxstudios.cca.api.v3.component;

// Stand-in for Cardinal Components API v3's ComponentKey; not CCA's code, only what ssc-extras uses.

import java.util.ArrayList;
import java.util.List;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.internal.entity.CardinalEntityInternals;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ComponentKey<C extends Component> {
	public static final class_2960 SYNC_CHANNEL = new class_2960("cardinal-components", "entity_sync");
	private final class_2960 id;
	private final Class<C> componentClass;

	ComponentKey(class_2960 id, Class<C> componentClass) {
		this.id = id;
		this.componentClass = componentClass;
	}

	public class_2960 getId() {
		return id;
	}

	// The provider's component of this key, created on first use by the factory registered for it.
	public C get(Object provider) {
		return componentClass.cast(CardinalEntityInternals.component(provider, this));
	}

	// Sends the component to every player that sees the provider (and to the provider itself when it is a player).
	public void sync(Object provider) {
		if (!(provider instanceof class_1297 entity)) return;
		List<class_3222> recipients = new ArrayList<>(PlayerLookup.tracking(entity));
		if (entity instanceof class_3222 self) recipients.add(self);
		for (class_3222 player : recipients) syncWith(player, (ComponentProvider) provider);
	}

	// The sync packet reaches the client copy of the provider when player is the in-process client's player and that copy
	// exists. To any other player it goes out through the networking stand-in on SYNC_CHANNEL (the entity's id, this key's
	// id, then the component's sync data), where no client receives it (see ServerPlayNetworking.UNDELIVERED).
	public void syncWith(class_3222 player, ComponentProvider provider) {
		if (!(get(provider) instanceof AutoSyncedComponent synced) || player == null) return;
		if (player != ClientPlayNetworking.clientPlayer) {
			if (!(provider instanceof class_1297 entity)) return;
			class_2540 packet = PacketByteBufs.create();
			packet.method_10804(entity.method_5628());
			packet.method_10812(id);
			synced.writeSyncPacket(packet, player);
			ServerPlayNetworking.send(player, SYNC_CHANNEL, packet);
			return;
		}
		Object copy = CardinalEntityInternals.clientCopy.apply(provider);
		if (copy == null || copy == provider) return;
		class_2540 buf = PacketByteBufs.create();
		synced.writeSyncPacket(buf, player);
		((AutoSyncedComponent) get(copy)).applySyncPacket(buf);
	}

	@Override
	public String toString() {
		return "ComponentKey[" + id + "]";
	}
}
