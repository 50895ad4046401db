package net.minecraft;

// Stand-in for Minecraft's world (class_1937); not the game's code, only what ssc-extras uses.
// Keeps block states and block entities by position (unset = air), the entities, time and weather.
// Setting a state calls the blocks' replace/add hooks and creates or removes the block entity.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
	public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));

	public final boolean field_9236;
	public final class_5819 field_9229 = class_5819.method_43049(System.nanoTime());
	private final class_5321<class_1937> key;
	protected final class_5217 properties = new class_5217();
	private final class_2874 dimension;
	private final class_6880<class_1959> biome;
	private final class_2784 border = new class_2784();
	final Map<Long, class_2680> blocks = new HashMap<>();
	private final Map<Long, class_2586> blockEntities = new LinkedHashMap<>();
	private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
	private class_1928 ownRules;
	protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();

	protected class_1937(class_5321<class_1937> key, boolean isClient) {
		this.key = key;
		this.field_9236 = isClient;
		this.dimension = new class_2874(key);
		this.biome = new Biome(dimension.comp_645() ? new class_1959(true, 0.8f) : new class_1959(false, 2.0f));
	}

	public class_5321<class_1937> method_27983() { return key; }
	public class_2874 method_8597() { return dimension; }
	public class_2784 method_8621() { return border; }
	public class_5217 method_8401() { return properties; }
	public class_1267 method_8407() { return properties.difficulty; }

	// The rules of the world; a server world answers with its server's rules
	public class_1928 method_8450() {
		if (ownRules == null) ownRules = new class_1928();
		return ownRules;
	}

	// The server, registries and recipes come from a server world (see class_3218)
	public MinecraftServer method_8503() { return null; }
	public class_5455 method_30349() { return null; }
	public class_1863 method_8433() { return null; }

	public int method_31605() { return 384; }
	public int method_31607() { return -64; }
	public boolean method_24794(class_2338 pos) { return !this.method_31606(pos); }

	// Every chunk of this world is held in memory, so every position is loaded
	public boolean method_22340(class_2338 pos) { return true; }

	// ---- time and weather

	public long method_8510() { return properties.time; }

	// Light levels: there is no light engine, every position reads dark
	public int method_8314(class_1944 type, class_2338 pos) { return 0; }
	public long method_8532() { return properties.timeOfDay; }
	public boolean method_8530() { return Math.floorMod(properties.timeOfDay, 24000L) < 13000L; }
	public boolean method_8419() { return properties.raining; }
	public boolean method_8546() { return properties.raining && properties.thundering; }

	// ---- blocks

	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = blocks.get(pos.method_10063());
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	public boolean method_8501(class_2338 pos, class_2680 state) {
		return this.method_8652(pos, state, 3);
	}

	// Flags: 1 notifies neighbours, 2 sends to clients; 64 marks a piston move
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (!this.method_24794(pos)) return false;
		pos = pos.method_10062();
		class_2680 old = this.method_8320(pos);
		if (old == state) return false;
		long key = pos.method_10063();
		boolean moved = (flags & 64) != 0;
		if (state.method_26215()) blocks.remove(key);
		else blocks.put(key, state);
		if (!this.field_9236) old.method_26204().method_9536(old, this, pos, state, moved);
		class_2586 blockEntity = blockEntities.get(key);
		if (blockEntity != null && !old.method_27852(state.method_26204())) {
			this.method_8544(pos);
			blockEntity = null;
		}
		if (blockEntity != null) blockEntity.method_31664(state);
		if (!old.method_27852(state.method_26204()) && state.method_26204() instanceof class_2343 provider && blockEntities.get(key) == null) {
			class_2586 created = provider.method_10123(pos, state);
			if (created != null) this.method_8438(created);
		}
		if (!this.field_9236) state.method_26204().method_9615(state, this, pos, old, moved);
		this.method_8413(pos, old, state, flags);
		if ((flags & 1) != 0) this.method_8408(pos, old.method_26204());
		return true;
	}

	public boolean method_8650(class_2338 pos, boolean move) {
		return this.method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
	}

	// Removes the block; its drops (see class_2248.method_9560) are spawned when asked
	public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
		class_2680 state = this.method_8320(pos);
		if (state.method_26215()) return false;
		if (drop && this instanceof class_3218 server) {
			for (class_1799 stack : class_2248.method_9609(state, server, pos, this.method_8321(pos), breaker, class_1799.field_8037)) {
				class_2248.method_9577(this, pos, stack);
			}
		}
		return this.method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	public void method_8408(class_2338 pos, class_2248 source) {
		for (class_2350 direction : class_2350.values()) {
			class_2338 neighbour = pos.method_10093(direction);
			class_2680 state = this.method_8320(neighbour);
			if (!this.field_9236) state.method_26204().method_9612(state, this, neighbour, source, pos, false);
		}
	}

	// Client sync, comparators and visuals: nothing to do without a client (a client's world tells its renderer)
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	public void method_8455(class_2338 pos, class_2248 block) {
	}

	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	// A particle seen on the client; particles are not drawn here.
	public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
	}

	public void method_8517(int entityId, class_2338 pos, int progress) {
	}

	public void method_20290(int eventId, class_2338 pos, int data) {
	}

	public void method_33596(class_1297 entity, class_5712 event, class_2338 pos) {
	}

	// The block's method_9588 runs after the delay (on a server world's tick) if the block is still there
	public void method_39279(class_2338 pos, class_2248 block, int delay) {
		scheduledTicks.add(new ScheduledTick(pos.method_10062(), block, this.method_8510() + delay));
	}

	protected record ScheduledTick(class_2338 pos, class_2248 block, long time) {
	}

	// Redstone here is only the redstone block (class_2246.standIn$REDSTONE_BLOCK), which powers its six neighbours
	public boolean method_49803(class_2338 pos) {
		for (class_2350 direction : class_2350.values()) {
			if (this.method_8320(pos.method_10093(direction)).method_27852(class_2246.standIn$REDSTONE_BLOCK)) return true;
		}
		return false;
	}

	public boolean method_8505(class_1657 player, class_2338 pos) {
		return border.method_11952(pos);
	}

	// Highest block of the column plus one (bottom of the world when the column is empty)
	public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
		for (int y = this.method_31600() - 1; y >= this.method_31607(); --y) {
			if (heightmap.counts(this.method_8320(new class_2338(x, y, z)))) return y + 1;
		}
		return this.method_31607();
	}

	public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
		return new class_2338(pos.method_10263(), this.method_8624(heightmap, pos.method_10263(), pos.method_10260()), pos.method_10260());
	}

	public boolean method_8311(class_2338 pos) {
		return this.method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260()) <= pos.method_10264();
	}

	// One biome for the whole world: temperate and rainy in a natural dimension, hot and dry elsewhere
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return biome;
	}

	private record Biome(class_1959 comp_349) implements class_6880<class_1959> {
		public boolean method_40220(class_6862<class_1959> tag) { return false; }
		public java.util.stream.Stream<class_6862<class_1959>> method_40228() { return java.util.stream.Stream.empty(); }
		public boolean method_40225(class_5321<class_1959> key) { return false; }
	}

	// ---- block entities

	public class_2586 method_8321(class_2338 pos) {
		class_2586 blockEntity = blockEntities.get(pos.method_10063());
		return blockEntity == null || blockEntity.method_11015() ? null : blockEntity;
	}

	public void method_8438(class_2586 blockEntity) {
		long key = blockEntity.method_11016().method_10063();
		class_2586 old = blockEntities.put(key, blockEntity);
		if (old != null && old != blockEntity) old.method_11012();
		blockEntity.method_31662(this);
		blockEntity.method_31664(this.method_8320(blockEntity.method_11016()));
	}

	public void method_8544(class_2338 pos) {
		class_2586 removed = blockEntities.remove(pos.method_10063());
		if (removed != null) removed.method_11012();
	}

	Map<class_2338, class_2586> blockEntitiesIn(class_1923 chunk) {
		Map<class_2338, class_2586> found = new LinkedHashMap<>();
		for (class_2586 blockEntity : blockEntities.values()) {
			class_2338 pos = blockEntity.method_11016();
			if (pos.method_10263() >> 4 == chunk.field_9181 && pos.method_10260() >> 4 == chunk.field_9180) found.put(pos, blockEntity);
		}
		return found;
	}

	// Runs the ticker each block with entity gives for its block entity
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void tickBlockEntities() {
		for (class_2586 blockEntity : List.copyOf(blockEntities.values())) {
			if (blockEntity.method_11015()) continue;
			class_2338 pos = blockEntity.method_11016();
			class_2680 state = this.method_8320(pos);
			if (!(state.method_26204() instanceof class_2343 provider)) continue;
			class_5558 ticker = provider.method_31645(this, state, (class_2591) blockEntity.method_11017());
			if (ticker != null) ticker.method_31663(this, pos, state, blockEntity);
		}
	}

	// ---- entities

	// Adds the entity; false when a live one with its UUID is already here (a removed one is replaced)
	public boolean method_8649(class_1297 entity) {
		class_1297 existing = entities.get(entity.method_5667());
		if (existing == entity || existing != null && !existing.method_31481() && existing.method_37908() == this) return false;
		if (existing != null) this.standIn$removeEntity(existing);
		entities.put(entity.method_5667(), entity);
		this.onEntityAdded(entity);
		return true;
	}

	protected void onEntityAdded(class_1297 entity) {
	}

	protected void onEntityRemoved(class_1297 entity) {
	}

	// Forgets the entity (it left this world or was removed)
	public void standIn$removeEntity(class_1297 entity) {
		if (entities.get(entity.method_5667()) == entity) {
			entities.remove(entity.method_5667());
			this.onEntityRemoved(entity);
		}
	}

	public List<class_1297> standIn$entities() {
		List<class_1297> live = new ArrayList<>();
		for (class_1297 entity : entities.values()) if (!entity.method_31481() && entity.method_37908() == this) live.add(entity);
		return live;
	}

	// Ticks every entity once, then drops the removed ones
	protected void tickEntities() {
		for (class_1297 entity : List.copyOf(entities.values())) {
			if (!entity.method_31481() && entity.method_37908() == this) this.tickEntity(entity);
		}
		for (class_1297 entity : List.copyOf(entities.values())) {
			if (entity.method_31481() || entity.method_37908() != this) this.standIn$removeEntity(entity);
		}
	}

	protected void tickEntity(class_1297 entity) {
		entity.method_5773();
		this.collideWithBlocks(entity);
		// A non-player entity stands on the ground when a block's collision shape is right under its feet (a player's
		// client tells its own).
		if (!(entity instanceof class_1657) && !entity.method_31481() && entity.method_5829() != null) {
			class_238 box = entity.method_5829();
			entity.method_24830(!this.method_8587(entity, new class_238(box.field_1323, box.field_1322 - 0.01, box.field_1321, box.field_1320, box.field_1322, box.field_1324)));
		}
	}

	// Tells each block the entity's box is inside of (method_9548), as entities touch blocks while moving
	protected void collideWithBlocks(class_1297 entity) {
		if (entity.method_31481() || entity.method_5829() == null) return;
		class_238 box = entity.method_5829().method_1011(1.0E-7);
		for (int x = (int) Math.floor(box.field_1323); x <= (int) Math.floor(box.field_1320); ++x) {
			for (int y = (int) Math.floor(box.field_1322); y <= (int) Math.floor(box.field_1325); ++y) {
				for (int z = (int) Math.floor(box.field_1321); z <= (int) Math.floor(box.field_1324); ++z) {
					class_2338 pos = new class_2338(x, y, z);
					class_2680 state = this.method_8320(pos);
					if (!state.method_26215()) state.method_26204().method_9548(state, this, pos, entity);
				}
			}
		}
	}

	public class_1297 method_8469(int id) {
		for (class_1297 entity : this.standIn$entities()) if (entity.method_5628() == id) return entity;
		return null;
	}

	public class_1657 method_18470(UUID uuid) {
		return entities.get(uuid) instanceof class_1657 player && !player.method_31481() ? player : null;
	}

	public List<? extends class_1657> method_18456() {
		List<class_1657> players = new ArrayList<>();
		for (class_1297 entity : this.standIn$entities()) if (entity instanceof class_1657 player) players.add(player);
		return players;
	}

	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> found = new ArrayList<>();
		for (class_1297 entity : this.standIn$entities()) {
			if (entity != except && entity.method_5829().method_994(box) && predicate.test(entity)) found.add(entity);
		}
		return found;
	}

	// The candidate nearest to x, y, z that the predicate lets the entity target
	public <T extends class_1309> T method_18468(List<? extends T> candidates, class_4051 predicate, class_1309 entity, double x, double y, double z) {
		T closest = null;
		double best = Double.MAX_VALUE;
		for (T candidate : candidates) {
			if (!predicate.method_18419(entity, candidate)) continue;
			double distance = candidate.method_5649(x, y, z);
			if (distance < best) {
				best = distance;
				closest = candidate;
			}
		}
		return closest;
	}

	public List<class_1297> method_8335(class_1297 except, class_238 box) {
		return this.method_8333(except, box, entity -> !entity.method_7325());
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : this.standIn$entities()) {
			if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
		}
		return found;
	}

	// Shapes of the hard-bodied entities (boats and the like) in the box
	public List<class_265> method_20812(class_1297 except, class_238 box) {
		List<class_265> shapes = new ArrayList<>();
		for (class_1297 entity : this.method_8333(except, box, class_1297::method_30948)) {
			class_238 b = entity.method_5829();
			shapes.add(class_259.method_1081(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324));
		}
		return shapes;
	}

	// ---- collision with blocks

	public boolean method_18026(class_238 box) {
		return this.method_8587(null, box);
	}

	public boolean method_17892(class_1297 entity) {
		return this.method_8587(entity, entity.method_5829());
	}

	// True when no block's collision shape overlaps the box
	public boolean method_8587(class_1297 entity, class_238 box) {
		int minX = (int) Math.floor(box.field_1323), maxX = (int) Math.floor(box.field_1320);
		int minY = (int) Math.floor(box.field_1322), maxY = (int) Math.floor(box.field_1325);
		int minZ = (int) Math.floor(box.field_1321), maxZ = (int) Math.floor(box.field_1324);
		for (int x = minX; x <= maxX; ++x) {
			for (int y = minY; y <= maxY; ++y) {
				for (int z = minZ; z <= maxZ; ++z) {
					class_2338 pos = new class_2338(x, y, z);
					class_2680 state = this.method_8320(pos);
					if (state.method_26215()) continue;
					if (state.method_26220(this, pos).intersects(x, y, z, box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324)) return false;
				}
			}
		}
		return true;
	}
}
