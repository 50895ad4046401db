package net.minecraft;

// Stand-in for Minecraft's server world (class_3218); not the game's code, only what ssc-extras uses.
// Its server gives the game rules, registries and recipes. method_18765 is the world tick the server runs:
// time, weather, scheduled block ticks, the sleep skip, raids, every entity (method_5773, then method_9548 of
// the blocks it is inside of), then every block entity through the ticker its block gives (method_31645).

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
	private final MinecraftServer server;
	private final class_3215 chunkManager = new class_3215(this);
	private final class_4153 pointsOfInterest = new class_4153();
	private final class_26 persistentStates = new class_26();
	private class_5138 structures;
	private class_3767 raids;
	private final List<class_5304> field_25141 = new ArrayList<>();
	private boolean allSleeping;

	public class_3218(MinecraftServer server, class_5321<class_1937> key) {
		super(key, false);
		this.server = server;
	}

	public MinecraftServer method_8503() { return server; }
	public class_3218 method_8410() { return this; }
	public class_3215 method_14178() { return chunkManager; }
	public class_4153 method_19494() { return pointsOfInterest; }
	public class_26 method_17983() { return persistentStates; }
	public class_1928 method_8450() { return server.method_3767(); }
	public class_5455 method_30349() { return server.method_30611(); }
	public class_1863 method_8433() { return server.method_3772(); }

	public class_5138 method_27056() {
		if (structures == null) structures = new class_5138(this.method_30349());
		return structures;
	}

	public class_3767 method_19495() {
		if (raids == null) raids = new class_3767(this);
		return raids;
	}

	public class_3765 method_19502(class_2338 pos) {
		return this.method_19495().method_19209(pos, 9216);
	}

	// Near a village: a point of interest within a chunk section or two
	public boolean method_19500(class_2338 pos) {
		return pointsOfInterest.method_22383(type -> true, pos, 32, class_4153.class_4155.field_18488).findAny().isPresent();
	}

	public class_1266 method_8404(class_2338 pos) {
		return new class_1266(this.method_8407(), this.method_8532(), 0L, 1.0f);
	}

	public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
		return chunkManager.method_21730(chunkX, chunkZ);
	}

	public class_2818 method_22350(class_2338 pos) {
		return chunkManager.method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	public boolean method_37116(long chunkPos) { return true; }
	public boolean method_39999(class_2338 pos) { return true; }

	// Where players appear: the top of the column at the world's origin
	public class_2338 method_43126() {
		return this.method_8598(class_2902.class_2903.field_13203, class_2338.field_10980);
	}

	public void method_29199(long timeOfDay) {
		properties.timeOfDay = timeOfDay;
	}

	// Clear weather for clearDuration ticks, or rain (and thunder) for rainDuration ticks
	public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
		properties.clearTime = clearDuration;
		properties.rainTime = raining ? rainDuration : 0;
		properties.raining = raining;
		properties.thundering = thundering;
	}

	public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
		return 0;
	}

	// Spawns the entity (a passenger rides in the entity's own spawn)
	public boolean method_30736(class_1297 entity) {
		return this.method_8649(entity);
	}

	// ---- players and entities

	@Override
	public List<class_3222> method_18456() {
		List<class_3222> players = new ArrayList<>();
		for (class_1297 entity : this.standIn$entities()) if (entity instanceof class_3222 player) players.add(player);
		return players;
	}

	public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
		List<class_3222> players = new ArrayList<>();
		for (class_3222 player : this.method_18456()) if (predicate.test(player)) players.add(player);
		return players;
	}

	public class_1297 method_14190(UUID uuid) {
		for (class_1297 entity : this.standIn$entities()) if (entity.method_5667().equals(uuid)) return entity;
		return null;
	}

	// The player leaves this world (disconnect or change of world)
	public void method_18770(class_3222 player, class_1297.class_5529 reason) {
		this.standIn$removeEntity(player);
	}

	@Override
	protected void onEntityAdded(class_1297 entity) {
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
	}

	@Override
	protected void onEntityRemoved(class_1297 entity) {
		ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
	}

	// Counts again whether every player here sleeps (a sleeping player changed)
	public void method_8448() {
		List<class_3222> players = this.method_18766(player -> !player.method_7325());
		allSleeping = !players.isEmpty() && players.stream().allMatch(class_1309::method_6113);
	}

	// ---- the tick

	public void method_18765(BooleanSupplier shouldKeepTicking) {
		properties.time++;
		if (this.method_8450().method_8355(class_1928.field_19396)) properties.timeOfDay++;
		if (this.method_8450().method_8355(class_1928.field_19406)) this.tickWeather();
		this.method_8448();
		// The night is skipped once every player has slept long enough (method_7276) and may reset the time.
		if (allSleeping && this.method_18456().stream().filter(player -> !player.method_7325()).allMatch(player -> player.method_7276() && EntitySleepEvents.ALLOW_RESETTING_TIME.invoker().allowResettingTime(player))) {
			if (this.method_8450().method_8355(class_1928.field_19396)) {
				long next = properties.timeOfDay + 24000L;
				this.method_29199(next - Math.floorMod(next, 24000L));
			}
			for (class_3222 player : this.method_18456()) if (player.method_6113()) player.method_18400();
			if (this.method_8450().method_8355(class_1928.field_19406) && properties.raining) this.method_27910(0, 0, false, false);
			allSleeping = false;
		}
		this.runScheduledTicks();
		if (raids != null) raids.method_16539();
		this.tickEntities();
		this.tickBlockEntities();
	}

	private void tickWeather() {
		if (properties.clearTime > 0) {
			properties.clearTime--;
		} else if (properties.rainTime > 0 && --properties.rainTime == 0) {
			properties.raining = false;
			properties.thundering = false;
		}
	}

	private void runScheduledTicks() {
		List<ScheduledTick> due = new ArrayList<>();
		for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
			ScheduledTick tick = it.next();
			if (tick.time() <= this.method_8510()) {
				due.add(tick);
				it.remove();
			}
		}
		for (ScheduledTick tick : due) {
			class_2680 state = this.method_8320(tick.pos());
			if (state.method_27852(tick.block())) tick.block().method_9588(state, this, tick.pos(), this.field_9229);
		}
	}

	public String toString() {
		return "ServerLevel[" + this.method_27983().method_29177() + "]";
	}
}
