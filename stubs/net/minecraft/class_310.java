package net.minecraft;

// Stand-in for Minecraft's client (class_310); not the game's code, only what ssc-extras uses.
// An in-process client of the stand-in server, playing as one of its players (standIn$start): it holds its player
// (class_746) in its own world (class_638), the open screen, the options with their key bindings, the keyboard,
// the resource manager of the class path's assets and the entity render dispatcher. Each standIn$tick first copies
// the server player's state onto its player (changed tracked data, position and rotation unless the server moves the
// body (then its packets and teleports do), health, game mode, sleep, inventory, screen handler, closing a screen
// whose handler the server closed) and the server world's time and blocks onto its world, then ticks
// as the game does. A screen handler the server opens for the player shows in its type's registered screen. Nothing is drawn.

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import dev.onyxstudios.cca.internal.entity.CardinalEntityInternals;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.server.MinecraftServer;

public class class_310 {
	private static volatile class_310 instance;

	public class_746 field_1724;
	public class_638 field_1687;
	public class_437 field_1755;
	public final class_315 field_1690 = new class_315();
	public class_636 field_1761;
	public class_239 field_1765;
	public final class_327 field_1772 = new class_327();
	public final class_309 field_1774 = new class_309(this);
	public final class_761 field_1769 = new class_761(this);
	public final class_329 field_1705 = new class_329(this);
	private final class_759 heldItemRenderer = new class_759(this);
	private final class_1041 window = new class_1041();
	private final class_3300 resourceManager;
	private final class_1060 textureManager = new class_1060();
	private final class_918 itemRenderer = new class_918();
	private final class_4599 bufferBuilders = new class_4599();
	private final class_4074 statusEffectSprites = new class_4074();
	private final class_4184 camera = new class_4184();
	private final class_5859 chatRestriction = new class_5859(true);
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Thread thread = Thread.currentThread();
	private final MinecraftServer server;
	private final UUID playerId;
	private class_898 entityRenderDispatcher;
	private class_634 networkHandler;
	private float tickDelta;

	private class_310(MinecraftServer server, class_3222 player) {
		this.server = server;
		this.playerId = player.method_5667();
		this.resourceManager = new class_3300(class_310.class.getClassLoader(), "assets");
	}

	public static class_310 method_1551() { return instance; }

	/**
	 * Stand-in hook: starts the in-process client for the server's player and makes it the instance: the client's
	 * resources load (Fabric's client reload listeners run), the entity renderers are made, its player (with the
	 * server player's effects) joins its world and the networking and component hooks point at the pair. Runs after the client entrypoints.
	 */
	public static class_310 standIn$start(MinecraftServer server, class_3222 player) {
		class_310 client = new class_310(server, player);
		instance = client;
		ResourceManagerHelper.get(class_3264.field_14188).reloadAll(client.resourceManager);
		client.entityRenderDispatcher = new class_898(class_5600.method_32073(), client.heldItemRenderer);
		client.networkHandler = new class_634(server);
		client.field_1761 = new class_636(client);
		client.field_1687 = new class_638(client.networkHandler, player.method_37908().method_27983());
		client.field_1724 = new class_746(client, client.field_1687, player.method_7334());
		// The server tells the client its player's entity id
		client.field_1724.method_5838(player.method_5628());
		ClientPlayNetworking.client = client;
		ClientPlayNetworking.handler = client.networkHandler;
		ClientPlayNetworking.clientPlayer = player;
		CardinalEntityInternals.clientCopy = provider -> provider != null && provider == ClientPlayNetworking.clientPlayer ? client.field_1724 : null;
		client.standIn$sync();
		// The server sends the joining player his effects
		for (class_1293 effect : player.method_6026()) client.standIn$effect(player, effect, false);
		client.field_1687.method_8649(client.field_1724);
		return client;
	}

	/** Stand-in hook: the client leaves the server (Fabric's DISCONNECT fires) and is no longer the instance. */
	public void standIn$stop() {
		this.method_1507(null);
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
		ClientPlayNetworking.clientPlayer = null;
		ClientPlayNetworking.client = null;
		ClientPlayNetworking.handler = null;
		CardinalEntityInternals.clientCopy = provider -> null;
		if (instance == this) instance = null;
	}

	/**
	 * Stand-in hook: one client tick: queued tasks run, the player mirrors the server's (lying down with no screen
	 * open opens the sleeping chat screen, waking closes it), START_CLIENT_TICK fires, the open screen ticks (then its
	 * afterTick listeners), else the pressed keys are handled; the world ticks (the player steers by the held movement
	 * keys), END_CLIENT_TICK fires.
	 */
	public void standIn$tick() {
		for (Runnable task; (task = this.nextTask()) != null; ) task.run();
		this.standIn$sync();
		if (field_1724 != null && field_1755 == null && field_1724.method_6113()) this.method_1507(new class_423());
		else if (field_1755 instanceof class_423 && !field_1724.method_6113()) this.method_1507(null);
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		class_437 screen = field_1755;
		if (screen != null) {
			screen.method_25393();
			ScreenEvents.afterTick(screen).invoker().afterTick(screen);
		} else if (field_1724 != null) {
			this.method_1508();
		}
		if (field_1687 != null) field_1687.standIn$tick(server.method_3847(field_1687.method_27983()));
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/**
	 * Stand-in hook: one frame: the world (field_1769, its AFTER_ENTITIES listeners last), in first person the hands,
	 * the HUD (field_1705, its callbacks last), then the open screen and its afterRender listeners (the mouse at 0, 0).
	 * Returns the HUD's draw context (its strings drawn are recorded).
	 */
	public class_332 standIn$render(float tickDelta) {
		this.tickDelta = tickDelta;
		class_4597.class_4598 consumers = class_4597.method_22991(new class_287(256));
		camera.standIn$update(field_1724, field_1690.method_31044() != class_5498.field_26664, tickDelta);
		if (field_1687 != null) {
			field_1769.standIn$render(new class_4587(), tickDelta, camera, consumers);
			if (field_1724 != null && !camera.method_19333()) heldItemRenderer.method_22976(tickDelta, new class_4587(), consumers, field_1724, 15728880);
		}
		class_332 hud = new class_332(this, consumers);
		field_1705.method_1753(hud, tickDelta);
		class_437 screen = field_1755;
		if (screen != null) {
			class_332 context = new class_332(this, consumers);
			screen.method_25394(context, 0, 0, tickDelta);
			ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, 0, 0, tickDelta);
		}
		consumers.method_22993();
		return hud;
	}

	private synchronized Runnable nextTask() { return tasks.poll(); }

	// The keys pressed since the last tick act: hotbar slots, inventory, swap hands, drop, attack, use, pick; a held
	// attack mines
	private void method_1508() {
		class_3222 self = server.method_3760().method_14602(playerId);
		if (self == null) return;
		for (int slot = 0; slot < 9; slot++) {
			if (field_1690.field_1852[slot].method_1436()) self.method_31548().field_7545 = field_1724.method_31548().field_7545 = slot;
		}
		while (field_1690.field_1822.method_1436()) this.method_1507(field_1724.method_7337() ? new class_481(field_1724) : new class_490(field_1724));
		while (field_1690.field_1831.method_1436()) self.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
		while (field_1690.field_1869.method_1436()) self.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12975, class_2338.field_10980, class_2350.field_11033));
		while (field_1690.field_1886.method_1436()) this.method_1536();
		while (field_1690.field_1904.method_1436()) this.method_1583();
		while (field_1690.field_1871.method_1436()) this.method_1511();
		this.method_1590(field_1755 == null && field_1690.field_1886.method_1434());
	}

	// An attack on what the crosshair is on: an entity is attacked (a miss only swings); returns whether a block broke
	private boolean method_1536() {
		if (field_1765 == null) return false;
		class_3222 self = server.method_3760().method_14602(playerId);
		if (field_1765 instanceof class_3966 hit && self != null) self.field_13987.standIn$attackEntity(hit.method_17782());
		else if (field_1765.method_17783() == class_239.class_240.field_1333) field_1724.method_7350();
		field_1724.method_6104(class_1268.field_5808);
		return false;
	}

	// A held attack on a block keeps mining it; otherwise mining stops
	private void method_1590(boolean breaking) {
		if (!breaking || !(field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) field_1761.method_2925();
		else field_1761.standIn$mine(hit.method_17777(), hit.method_17780());
	}

	// A use of the main hand: on the entity under the crosshair, else of the held item
	private void method_1583() {
		class_3222 self = server.method_3760().method_14602(playerId);
		if (self == null) return;
		if (field_1765 instanceof class_3966 hit) self.field_13987.standIn$interactEntity(hit.method_17782(), class_1268.field_5808);
		else self.field_13974.method_14256(self, self.method_37908(), self.method_5998(class_1268.field_5808), class_1268.field_5808);
	}

	// A creative player picks the block under the crosshair into the hotbar
	private void method_1511() {
		class_3222 self = server.method_3760().method_14602(playerId);
		if (self == null || !self.method_7337() || !(field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) return;
		class_1799 picked = new class_1799(self.method_37908().method_8320(hit.method_17777()).method_26204().method_8389());
		if (!picked.method_7960()) self.method_31548().method_7374(picked);
	}

	// Whether the entity is drawn with an outline (no entity glows here)
	public boolean method_27022(class_1297 entity) {
		return false;
	}

	// Copies the server player's state onto the client's player (the server player changes on respawn)
	private void standIn$sync() {
		class_3222 source = server.method_3760().method_14602(playerId);
		ClientPlayNetworking.clientPlayer = source;
		class_746 player = field_1724;
		if (source == null || player == null) return;
		source.method_5841().standIn$sendChanges(player.method_5841());
		// While the server moves the body, the client places it only where the server's packets and teleports say
		if (player.method_5787()) this.standIn$place(source);
		player.method_6033(source.method_6032());
		player.standIn$gameMode(source.field_13974.method_14257());
		if (source.method_6113()) source.method_18398().ifPresent(player::method_18402);
		else if (player.method_6113()) player.method_18399();
		class_1661 from = source.method_31548();
		class_1661 to = player.method_31548();
		for (int slot = 0; slot < from.method_5439(); slot++) {
			if (!class_1799.method_7973(from.method_5438(slot), to.method_5438(slot))) to.method_5447(slot, from.method_5438(slot).method_7972());
		}
		to.field_7545 = from.field_7545;
		player.field_7512 = source.field_7512 == source.field_7498 ? player.field_7498 : source.field_7512;
		// A screen of a handler the server has closed closes too
		if (field_1755 instanceof class_3936<?> shown && shown.method_17577() != player.field_7512) this.method_1507(null);
	}

	// The client player takes the server player's position, motion, footing and look
	private void standIn$place(class_3222 source) {
		field_1724.method_33574(source.method_19538());
		field_1724.method_18799(source.method_18798());
		field_1724.method_24830(source.method_24828());
		field_1724.method_36456(source.method_36454());
		field_1724.method_36457(source.method_36455());
		field_1724.field_6283 = source.field_6283;
		field_1724.field_6241 = source.field_6241;
	}

	/** Stand-in hook (the server teleported a player): when that is this client's player, it is placed there too. */
	public void standIn$teleported(class_3222 player) {
		if (field_1724 != null && player.method_5667().equals(playerId)) this.standIn$place(player);
	}

	/**
	 * Stand-in hook (the server sent a player an effect added or changed, or its removal): when that is this client's
	 * player, its player takes a copy of the effect, or loses the effect.
	 */
	public void standIn$effect(class_3222 player, class_1293 effect, boolean removed) {
		if (field_1724 == null || !player.method_5667().equals(playerId)) return;
		if (removed) field_1724.method_6016(effect.method_5579());
		else field_1724.method_26082(new class_1293(effect), null);
	}

	/** Stand-in hook (the server sent a player's hurt): when that is this client's player, its player takes the hurt. */
	public void standIn$damaged(class_3222 player, class_1282 source) {
		if (field_1724 != null && player.method_5667().equals(playerId)) field_1724.method_48922(source);
	}

	/**
	 * Stand-in hook (the server opened a screen handler for a player): when that is this client's player, its screen
	 * handler (the server's own instance) shows in the screen registered for its type (class_3929).
	 */
	public void standIn$opened(class_3222 player, class_2561 title) {
		if (!player.method_5667().equals(playerId)) return;
		this.execute(() -> {
			this.standIn$sync();
			class_1703 handler = player.field_7512;
			if (handler != player.field_7498) class_3929.standIn$open(this, handler.method_17358(), handler, title);
		});
	}

	public void method_1507(class_437 screen) {
		this.field_1755 = screen;
		if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
	}

	// Runs the task now on the client's thread, else at the start of the next tick
	public void execute(Runnable task) {
		if (Thread.currentThread() == thread) task.run();
		else synchronized (this) {
			tasks.add(task);
		}
	}

	public class_1041 method_22683() { return window; }
	public class_3300 method_1478() { return resourceManager; }
	public class_1060 method_1531() { return textureManager; }
	public class_898 method_1561() { return entityRenderDispatcher; }
	public class_918 method_1480() { return itemRenderer; }
	/** Stand-in hook: the renderer of the hands in first person. */
	public class_759 standIn$heldItemRenderer() { return heldItemRenderer; }
	public class_4599 method_22940() { return bufferBuilders; }
	public class_4074 method_18505() { return statusEffectSprites; }
	public class_634 method_1562() { return networkHandler; }
	public float method_1488() { return tickDelta; }
	public class_1297 method_1560() { return field_1724; }
	// The client plays on the server in this process, as in single player
	public boolean method_1542() { return server != null; }
	public class_5859 method_33884() { return chatRestriction; }

	// Whether chat may be used
	public static final class class_5859 {
		private final boolean allowed;

		class_5859(boolean allowed) {
			this.allowed = allowed;
		}

		public boolean method_33886(boolean singlePlayer) { return allowed; }
	}
}
