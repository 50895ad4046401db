package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

// Stand-in for Minecraft's client world (class_638); not the game's code, only what ssc-extras uses.
// The client's copy of a world: its entities (the client player among them), and the time and block states the server
// reports (block entities are made by their blocks, without the server's data); its recipes and registries are those of
// its network handler.
// An entity joining it fires Fabric's ClientEntityEvents.ENTITY_LOAD, one leaving it ENTITY_UNLOAD; a block change
// reaches the client's world renderer.
public class class_638 extends class_1937 {
	private final class_634 handler;

	public class_638(class_634 handler, class_5321<class_1937> key) {
		super(key, true);
		this.handler = handler;
	}

	public class_1863 method_8433() { return handler.method_2877(); }
	public class_5455 method_30349() { return handler.method_29091(); }

	public List<class_742> method_18456() {
		List<class_742> players = new ArrayList<>();
		for (class_1297 entity : this.standIn$entities()) if (entity instanceof class_742 player) players.add(player);
		return players;
	}

	// A block change reaches the client's world renderer
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1687 == this) client.field_1769.method_8570(this, pos, oldState, newState, flags);
	}

	protected void onEntityAdded(class_1297 entity) {
		ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
	}

	protected void onEntityRemoved(class_1297 entity) {
		ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
	}

	// Stand-in hook: the client's tick of its world (the time follows the server's world of its key, each block that
	// differs from the server's is set as the server sends a change, then the entities tick).
	public void standIn$tick(class_1937 server) {
		this.properties.time = server.method_8510();
		this.properties.timeOfDay = server.method_8532();
		for (Map.Entry<Long, class_2680> block : server.blocks.entrySet()) {
			if (blocks.get(block.getKey()) != block.getValue()) this.method_8652(class_2338.method_10092(block.getKey()), block.getValue(), 19);
		}
		for (Long key : List.copyOf(blocks.keySet())) {
			if (!server.blocks.containsKey(key)) this.method_8652(class_2338.method_10092(key), class_2246.field_10124.method_9564(), 19);
		}
		this.tickEntities();
	}
}
