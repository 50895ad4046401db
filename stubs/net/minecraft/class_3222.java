package net.minecraft;

// Stand-in for Minecraft's server player (class_3222); not the game's code, only what ssc-extras and the host use.
// The host makes it with new class_3222(server, world, profile), sets field_13987 and adds it to its world, which
// ticks it like any entity. Its game mode lives in field_13974 (the interaction manager). Each change of its status
// effects is sent to its client.

import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	public class_3244 field_13987;
	public final class_3225 field_13974;
	private class_1297 cameraEntity;
	private boolean disconnected;
	private class_5321<class_1937> spawnPointDimension = class_1937.field_25179;
	private class_2338 spawnPointPosition;
	private float spawnAngle;
	private boolean spawnForced;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, world.method_43126(), 0.0F, profile);
		this.field_13995 = server;
		this.field_13974 = new class_3225(this);
		this.cameraEntity = this;
	}

	public class_3218 method_51469() { return (class_3218) this.method_37908(); }

	@Override
	public MinecraftServer method_5682() { return field_13995; }

	@Override
	public boolean method_7325() { return field_13974.method_14257() == class_1934.field_9219; }

	@Override
	public boolean method_7337() { return field_13974.method_14257() == class_1934.field_9220; }

	public boolean method_7336(class_1934 gameMode) {
		if (!field_13974.standIn$setGameMode(gameMode)) return false;
		gameMode.method_8382(this.method_31549());
		if (gameMode == class_1934.field_9219) this.method_5848();
		else this.method_14224(this);
		return true;
	}

	public boolean method_5687(int level) { return field_13995.method_3835(this.method_7334()) >= level; }
	public boolean method_14239() { return disconnected; }

	public class_1297 method_14242() { return cameraEntity == null ? this : cameraEntity; }

	public void method_14224(class_1297 entity) {
		class_1297 previous = this.method_14242();
		this.cameraEntity = entity == null ? this : entity;
		// The player is moved to its new camera the way the connection requests a teleport (the camera stays).
		if (previous != this.cameraEntity && this.cameraEntity != this)
			this.method_5808(this.cameraEntity.method_23317(), this.cameraEntity.method_23318(), this.cameraEntity.method_23321(), this.method_36454(), this.method_36455());
	}

	// Moves the player to the world and place; a change of world takes it out of the old one.
	public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) {
		this.method_14224(this);
		this.method_5848();
		class_3218 from = this.method_51469();
		if (targetWorld != from) {
			from.method_18770(this, class_5529.field_27002);
			this.method_51502(targetWorld);
			targetWorld.method_8649(this);
		}
		this.method_5808(x, y, z, yaw, pitch);
	}

	@Override
	public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		if (this.method_6113()) this.method_18400();
		this.method_14251(world, x, y, z, yaw, pitch);
		return true;
	}

	@Override
	public OptionalInt method_17355(class_3908 factory) {
		OptionalInt syncId = super.method_17355(factory);
		if (syncId.isPresent() && factory instanceof ExtendedScreenHandlerFactory extended) extended.writeScreenOpeningData(this, PacketByteBufs.create());
		if (syncId.isPresent() && class_310.method_1551() != null) class_310.method_1551().standIn$opened(this, factory.method_5476());
		return syncId;
	}

	// Tries to lie down in the bed at the position: it must be within reach (the bed then sets the spawn point) and
	// night (as EntitySleepEvents.ALLOW_SLEEP_TIME decides).
	public Either<class_1657.class_1658, class_3902> method_7269(class_2338 pos) {
		if (this.method_6113() || !this.method_5805()) return Either.left(class_1658.field_7531);
		if (!this.method_51469().method_8597().comp_645()) return Either.left(class_1658.field_7528);
		if (this.method_19538().method_1025(class_243.method_24953(pos)) > 9.0) return Either.left(class_1658.field_7530);
		this.method_26284(this.method_37908().method_27983(), pos, this.method_36454(), false, true);
		class_1269 allowed = EntitySleepEvents.ALLOW_SLEEP_TIME.invoker().allowSleepTime(this, pos, !this.method_37908().method_8530());
		if (allowed == class_1269.field_5814 || allowed == class_1269.field_5811 && this.method_37908().method_8530()) return Either.left(class_1658.field_7529);
		this.method_18403(pos);
		this.method_51469().method_8448();
		return Either.right(class_3902.field_17274);
	}

	// The fall the player's client reports after a move: landed as any entity lands.
	public void method_14207(double x, double heightDifference, double z, boolean onGround) {
		class_2338 landed = this.method_24515().method_10074();
		super.method_5623(heightDifference, onGround, this.method_37908().method_8320(landed), landed);
	}

	// A server player moves on its client, whose falls arrive through method_14207; its own moves here land nothing.
	@Override
	protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
	}

	// The player enters the world (joining or respawned); its screens would start syncing to its client here.
	public void method_34225() {
	}

	@Override
	public void method_6078(class_1282 source) { super.method_6078(source); }

	// A hurt is sent to the player's client
	@Override
	public boolean method_5643(class_1282 source, float amount) {
		boolean hurt = super.method_5643(source, amount);
		if (hurt && class_310.method_1551() != null) class_310.method_1551().standIn$damaged(this, source);
		return hurt;
	}

	// Each effect added, changed or removed is sent to the player's client
	@Override
	protected void method_6020(class_1293 effect, class_1297 source) {
		super.method_6020(effect, source);
		if (class_310.method_1551() != null) class_310.method_1551().standIn$effect(this, effect, false);
	}

	@Override
	protected void method_6009(class_1293 effect, boolean reapply, class_1297 source) {
		super.method_6009(effect, reapply, source);
		if (class_310.method_1551() != null) class_310.method_1551().standIn$effect(this, effect, false);
	}

	@Override
	protected void method_6129(class_1293 effect) {
		super.method_6129(effect);
		if (class_310.method_1551() != null) class_310.method_1551().standIn$effect(this, effect, true);
	}

	// Goes to another world (through a portal), at the same position.
	@Override
	public class_1297 method_5731(class_3218 destination) {
		this.method_14251(destination, this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454(), this.method_36455());
		return this;
	}

	// spawn point
	public class_2338 method_26280() { return spawnPointPosition; }

	public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
		if (pos == null) {
			this.spawnPointDimension = class_1937.field_25179;
			this.spawnPointPosition = null;
			this.spawnAngle = 0.0F;
			this.spawnForced = false;
			return;
		}
		if (sendMessage && !(pos.equals(spawnPointPosition) && dimension.equals(spawnPointDimension)))
			this.method_7353(class_2561.method_43471("block.minecraft.set_spawn"), false);
		this.spawnPointDimension = dimension;
		this.spawnPointPosition = pos;
		this.spawnAngle = angle;
		this.spawnForced = forced;
	}

	// Copies what a respawned player keeps from the old one (everything when it did not die).
	public void method_14203(class_3222 oldPlayer, boolean alive) {
		if (alive) {
			this.method_31548().method_7387(oldPlayer.method_31548());
			this.method_6033(oldPlayer.method_6032());
			this.field_7493 = oldPlayer.field_7493;
			this.field_7520 = oldPlayer.field_7520;
			this.field_7495 = oldPlayer.field_7495;
			this.field_7510 = oldPlayer.field_7510;
			for (class_1293 effect : oldPlayer.method_6026()) this.method_26082(new class_1293(effect), null);
		}
		this.method_7336(oldPlayer.field_13974.method_14257());
		this.spawnPointDimension = oldPlayer.spawnPointDimension;
		this.spawnPointPosition = oldPlayer.spawnPointPosition;
		this.spawnAngle = oldPlayer.spawnAngle;
		this.spawnForced = oldPlayer.spawnForced;
		for (String tag : oldPlayer.method_5752()) this.method_5780(tag);
	}

	// NBT
	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("playerGameType", field_13974.method_14257().ordinal());
		if (spawnPointPosition != null) {
			nbt.method_10569("SpawnX", spawnPointPosition.method_10263());
			nbt.method_10569("SpawnY", spawnPointPosition.method_10264());
			nbt.method_10569("SpawnZ", spawnPointPosition.method_10260());
			nbt.method_10556("SpawnForced", spawnForced);
			nbt.method_10548("SpawnAngle", spawnAngle);
			nbt.method_10582("SpawnDimension", spawnPointDimension.method_29177().toString());
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10573("playerGameType", 99)) {
			int mode = nbt.method_10550("playerGameType");
			if (mode >= 0 && mode < class_1934.values().length) this.method_7336(class_1934.values()[mode]);
		}
		if (nbt.method_10573("SpawnX", 99)) {
			this.spawnPointPosition = new class_2338(nbt.method_10550("SpawnX"), nbt.method_10550("SpawnY"), nbt.method_10550("SpawnZ"));
			this.spawnForced = nbt.method_10577("SpawnForced");
			this.spawnAngle = nbt.method_10583("SpawnAngle");
			class_2960 dimension = class_2960.method_12829(nbt.method_10558("SpawnDimension"));
			if (dimension != null) this.spawnPointDimension = class_5321.method_29179(class_7924.field_41223, dimension);
		}
	}
}
