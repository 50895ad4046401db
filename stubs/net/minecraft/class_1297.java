/*
 * Keeps position, box, rotation, riding, tags and saved data, and moves and ticks far more simply
 * than the game's entity does. A tick deals no fire damage and handles neither lava nor portals.
 * Sounds, game events and teams have no effect here.
 */
package net.minecraft;

// Stand-in for Minecraft's entity (class_1297); not the game's code, only what ssc-extras uses.
// The world ticks an entity by calling method_5773 and forgets it once method_31481 (removed) is true.
// method_5647/method_5651 save and load it; they call the overridable method_5652/method_5749.

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import dev.onyxstudios.cca.api.v3.component.ComponentContainer;
import dev.onyxstudios.cca.api.v3.component.ComponentProvider;
import dev.onyxstudios.cca.internal.entity.CardinalEntityInternals;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements ComponentProvider {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final class_1299<?> type;
	private class_1937 world;
	private int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	protected final class_5819 field_5974 = class_5819.method_43049(ThreadLocalRandom.current().nextLong());
	protected final class_2945 field_6011;
	public int field_6012;
	public boolean field_5960;
	public boolean field_5976;
	public boolean field_5992;
	public boolean field_6007;
	public boolean field_6037;
	// Whether the entity touched / was under water at its last tick (method_5670).
	protected boolean field_5957;
	protected boolean field_6000;
	public float field_6017;
	public float field_5982;
	public float field_6004;
	private class_243 pos = class_243.field_1353;
	private class_243 velocity = class_243.field_1353;
	private float yaw;
	private float pitch;
	private class_4048 dimensions;
	private float standingEyeHeight;
	private class_238 box;
	private class_4050 pose = class_4050.field_18076;
	private boolean onGround;
	private boolean noGravity;
	private boolean sneaking;
	private boolean sprinting;
	private boolean swimming;
	private boolean invisible;
	private boolean invulnerable;
	private boolean silent;
	private int fireTicks;
	private class_2561 customName;
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();
	private class_5529 removalReason;
	private final Set<String> commandTags = new HashSet<>();
	private final ComponentContainer cca$components = new ComponentContainer();

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		this.dimensions = type.method_18386();
		this.field_6011 = new class_2945(this);
		this.method_5693();
		// Uses a fixed 0.85 of the height. The game's constructor asks the overridable
		// method_18394 instead, so a subclass's own eye height holds here only after method_18382
		// runs.
		this.standingEyeHeight = this.dimensions.field_18068 * 0.85F;
		this.method_5814(0.0, 0.0, 0.0);
	}

	@Override
	public ComponentContainer getComponentContainer() { return cca$components; }

	protected abstract void method_5693();
	protected abstract void method_5749(class_2487 nbt);
	protected abstract void method_5652(class_2487 nbt);

	public class_2596<class_2602> method_18002() { return new class_2604(this); }

	// world and server
	public class_1937 method_37908() { return world; }
	public void method_51502(class_1937 world) { this.world = world; }
	public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
	public class_1299<?> method_5864() { return type; }
	public int method_5628() { return id; }
	public void method_5838(int id) { this.id = id; }
	public UUID method_5667() { return uuid; }
	public String method_5845() { return uuid.toString(); }
	public void method_5826(UUID uuid) { this.uuid = uuid; }
	public class_2945 method_5841() { return field_6011; }
	public void method_5674(class_2940<?> data) { }
	// Whether this side moves the entity: a player moves on its own client, any other entity on the server.
	public boolean method_5787() { return this instanceof class_1657 ? world.field_9236 : !world.field_9236; }
	public class_8109 method_48923() { return new class_8109(this.method_37908()); }

	// ticking
	public void method_5773() {
		this.method_5670();
		if (world != null && !world.field_9236) CardinalEntityInternals.tick(this);
	}

	public void method_5670() {
		this.field_5982 = this.yaw;
		this.field_6004 = this.pitch;
		this.field_6012++;
		if (this.fireTicks > 0) this.fireTicks--;
		if (this.vehicle != null && this.vehicle.method_31481()) this.method_5848();
		this.field_5957 = this.method_5799();
		this.field_6000 = this.method_5869();
	}

	// position, box and dimensions
	public class_243 method_19538() { return pos; }
	/**
	 * The game interpolates from the previous tick's position by tickDelta. Here every tickDelta
	 * gives the current position, and method_30951 likewise.
	 */
	public class_243 method_30950(float tickDelta) { return pos; }
	public class_243 method_30951(float tickDelta) { return pos.method_1031(0.0, standingEyeHeight, 0.0); }
	public double method_23317() { return pos.field_1352; }
	public double method_23318() { return pos.field_1351; }
	public double method_23321() { return pos.field_1350; }
	public double method_23323(double heightScale) { return pos.field_1351 + dimensions.field_18068 * heightScale; }
	public double method_23320() { return pos.field_1351 + standingEyeHeight; }
	public float method_5751() { return standingEyeHeight; }
	public class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); }
	public class_2338 method_24515() { return class_2338.method_49638(pos); }
	public class_238 method_5829() { return box; }
	public void method_5857(class_238 box) { this.box = box; }
	public float method_17681() { return dimensions.field_18067; }
	public float method_17682() { return dimensions.field_18068; }

	public void method_5814(double x, double y, double z) {
		this.pos = new class_243(x, y, z);
		this.box = dimensions.method_30231(x, y, z);
	}

	public void method_33574(class_243 pos) { this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
	public void method_20620(double x, double y, double z) { this.method_5808(x, y, z, yaw, pitch); }

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		this.method_36456(yaw);
		this.method_36457(pitch);
		this.field_5982 = this.yaw;
		this.field_6004 = this.pitch;
		this.method_5814(x, y, z);
	}

	public void method_5725(class_2338 pos, float yaw, float pitch) {
		this.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, pitch);
	}

	public boolean method_48105(class_3218 destination, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		class_1297 moved = destination == world ? this : this.method_5731(destination);
		moved.method_5808(x, y, z, yaw, pitch);
		return true;
	}

	// Moves by the movement axis by axis (up or down, then x, then z); blocks' collision shapes stop the entity's box:
	// falling, it lands on top of the highest one below (and is on the ground); rising or moving sideways into one, it
	// does not move along that axis. The fall is gathered or landed on the block below.
	public void method_5784(class_1313 movementType, class_243 movement) {
		// Ignores movementType and field_17046 and never steps up onto a block. The game scales a
		// move by that multiplier once, then clears it, and climbs by its step height.
		double dx = movement.field_1352, dy = movement.field_1351, dz = movement.field_1350;
		if (dy < 0.0) {
			double floor = this.floorBelow(dy);
			this.onGround = floor >= box.field_1322 + dy;
			if (onGround) {
				dy = floor - box.field_1322;
				this.velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
			}
		} else if (dy > 0.0 && !world.method_8587(this, box.method_989(0.0, dy, 0.0))) {
			dy = 0.0;
		}
		class_238 moved = box.method_989(0.0, dy, 0.0);
		if (dx != 0.0 && !world.method_8587(this, moved.method_989(dx, 0.0, 0.0))) dx = 0.0;
		if (dz != 0.0 && !world.method_8587(this, moved.method_989(dx, 0.0, dz))) dz = 0.0;
		this.method_33574(pos.method_1031(dx, dy, dz));
		class_2338 below = this.method_24515().method_10074();
		this.method_5623(dy, onGround, world.method_8320(below), below);
	}

	// The highest top of a block's collision shape under the box, no lower than the fall goes (negative infinity if none).
	private double floorBelow(double fall) {
		class_238 b = box.method_1011(1.0E-7);
		double floor = Double.NEGATIVE_INFINITY;
		for (int x = (int) Math.floor(b.field_1323); x <= (int) Math.floor(b.field_1320); ++x) {
			for (int z = (int) Math.floor(b.field_1321); z <= (int) Math.floor(b.field_1324); ++z) {
				for (int y = (int) Math.floor(box.field_1322); y >= (int) Math.floor(box.field_1322 + fall) - 1; --y) {
					class_2338 at = new class_2338(x, y, z);
					class_2680 state = world.method_8320(at);
					if (state.method_26215()) continue;
					class_265 shape = state.method_26220(world, at);
					if (shape.method_1110() || !shape.intersects(x, y, z, b.field_1323, y, b.field_1321, b.field_1320, y + 1.0, b.field_1324)) continue;
					double top = y + shape.method_1105(class_2350.class_2351.field_11052);
					if (top <= box.field_1322 + 1.0E-7 && top > floor) floor = top;
				}
			}
		}
		return floor;
	}

	// The blocks an entity touches after a move; the world already lets every entity touch its blocks each tick
	// (class_1937.collideWithBlocks), so nothing more is done here.
	protected void method_5852() { }

	/**
	 * Moves this same object into the destination. The game instead creates a new entity there,
	 * copies this one into it, removes the old one and returns the new one.
	 */
	public class_1297 method_5731(class_3218 destination) {
		if (destination == world || this.method_31481()) return this;
		this.method_5848();
		this.method_5772();
		this.world = destination;
		destination.method_8649(this);
		return this;
	}

	public class_4050 method_18376() { return pose; }
	public boolean method_41328(class_4050 pose) { return this.pose == pose; }

	public void method_18380(class_4050 pose) {
		this.pose = pose;
		this.method_18382();
	}

	public class_4048 method_18377(class_4050 pose) { return type.method_18386(); }
	protected float method_18394(class_4050 pose, class_4048 dimensions) { return dimensions.field_18068 * 0.85F; }
	public float method_18381(class_4050 pose) { return this.method_18394(pose, this.method_18377(pose)); }

	public void method_18382() {
		this.dimensions = this.method_18377(this.pose);
		this.standingEyeHeight = this.method_18394(this.pose, this.dimensions);
		this.box = dimensions.method_30231(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public double method_5707(class_243 to) { return pos.method_1025(to); }
	public double method_5649(double x, double y, double z) { return pos.method_1025(new class_243(x, y, z)); }
	public double method_5858(class_1297 other) { return pos.method_1025(other.pos); }

	// velocity and rotation
	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 velocity) { this.velocity = velocity; }
	public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }
	public void method_5762(double x, double y, double z) { this.velocity = velocity.method_1031(x, y, z); this.field_6007 = true; }
	// Slowed by a block it is inside of (cobweb, a liquid): the multiplier is kept for the next move and the fall is broken.
	public class_243 field_17046 = class_243.field_1353;
	public void method_5844(class_2680 state, class_243 multiplier) { this.field_6017 = 0.0F; this.field_17046 = multiplier; }
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public float method_5695(float tickDelta) { return tickDelta == 1.0F ? pitch : field_6004 + tickDelta * (pitch - field_6004); }
	public float method_5705(float tickDelta) { return tickDelta == 1.0F ? yaw : field_5982 + tickDelta * (yaw - field_5982); }
	public void method_36456(float yaw) { if (Float.isFinite(yaw)) this.yaw = yaw; }
	public void method_36457(float pitch) { if (Float.isFinite(pitch)) this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch)); }
	public float method_5791() { return yaw; }

	// Turns the look by a mouse movement (0.15 degrees per unit), the previous look along with it.
	public void method_5872(double cursorDeltaX, double cursorDeltaY) {
		float dPitch = (float) cursorDeltaY * 0.15F;
		float dYaw = (float) cursorDeltaX * 0.15F;
		this.method_36457(pitch + dPitch);
		this.method_36456(yaw + dYaw);
		this.field_6004 = Math.max(-90.0F, Math.min(90.0F, field_6004 + dPitch));
		this.field_5982 += dYaw;
	}
	public void method_5847(float headYaw) { }

	public class_243 method_5828(float tickDelta) {
		double p = Math.toRadians(pitch);
		double y = Math.toRadians(-yaw);
		return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	// state flags
	public boolean method_24828() { return onGround; }
	public void method_24830(boolean onGround) { this.onGround = onGround; }
	public boolean method_5740() { return noGravity; }
	public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
	public boolean method_5715() { return sneaking; }
	public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
	public boolean method_5624() { return sprinting; }
	public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
	public boolean method_5681() { return swimming; }
	public boolean method_5767() { return invisible; }
	// The colour of its outline, its team's: there are no teams here, so white
	public int method_22861() { return 0xFFFFFF; }
	public boolean method_5655() { return invulnerable; }
	public void method_5646() { this.fireTicks = 0; }
	public boolean method_7325() { return false; }
	/**
	 * True while not removed. The game's plain entity answers false and leaves hitting to
	 * subclasses such as living entities.
	 */
	public boolean method_5863() { return !this.method_31481(); }
	public boolean method_30948() { return false; }
	public boolean method_30949(class_1297 other) { return other.method_30948() && vehicle != other && other.vehicle != this; }
	public boolean method_5701() { return silent; }
	public class_3419 method_5634() { return class_3419.field_15254; }
	public boolean method_5810() { return false; }
	public boolean method_5757() { return true; }

	public boolean method_5799() { return this.method_5861(class_3486.field_15517) > 0.0; }
	public boolean method_5869() { return this.method_5777(class_3486.field_15517); }
	public boolean method_5771() { return this.method_5861(class_3486.field_15518) > 0.0; }

	/**
	 * Looks only at the block holding the feet. With feet at y 64.5 in a block at y 64 whose fluid
	 * height is 0.8, this gives 64 + 0.8 - 64.5 = 0.3. The game keeps the deepest level over the
	 * whole box, refreshed each tick.
	 */
	public double method_5861(class_6862<class_3611> fluid) {
		class_2338 at = this.method_24515();
		class_3610 state = world.method_8316(at);
		return state.method_15767(fluid) ? at.method_10264() + state.method_15763(world, at) - pos.field_1351 : 0.0;
	}

	public boolean method_5777(class_6862<class_3611> fluid) {
		class_2338 eye = class_2338.method_49637(pos.field_1352, this.method_23320(), pos.field_1350);
		class_3610 state = world.method_8316(eye);
		return state.method_15767(fluid) && this.method_23320() < eye.method_10264() + state.method_15763(world, eye);
	}

	// names and tags
	public class_2561 method_5477() { return customName != null ? customName : this.method_23315(); }
	protected class_2561 method_23315() { return class_2561.method_43471(type.method_5882()); }
	public class_2561 method_5476() { return this.method_5477(); }
	public String method_5820() { return this.method_5477().getString(); }
	public class_2561 method_5797() { return customName; }
	public void method_5665(class_2561 name) { this.customName = name; }
	public boolean method_16914() { return customName != null; }
	public Set<String> method_5752() { return commandTags; }
	public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
	public boolean method_5738(String tag) { return commandTags.remove(tag); }
	/**
	 * Always null, so there is no scoreboard lookup as in the game, and method_5722 never finds a
	 * teammate.
	 */
	public class_268 method_5781() { return null; }
	public boolean method_5722(class_1297 other) { return false; }
	/**
	 * Plays nothing, silent or not, and method_32876 emits nothing. The game plays the sound
	 * unless the entity is silent.
	 */
	public void method_5783(class_3414 sound, float volume, float pitch) { }
	public void method_32876(class_5712 event) { }

	// passengers and vehicle
	public class_1297 method_5854() { return vehicle; }
	public class_1297 method_5668() { return vehicle == null ? this : vehicle.method_5668(); }
	public boolean method_5765() { return vehicle != null; }
	public boolean method_5782() { return !passengers.isEmpty(); }
	public List<class_1297> method_5685() { return List.copyOf(passengers); }
	// Whether another passenger may get on: one seat by default.
	protected boolean method_5818(class_1297 passenger) { return passengers.isEmpty(); }
	// Places a passenger on this vehicle (the game calls it for each rider as it ticks); plainly on top of it.
	public void method_5865(class_1297 passenger) {
		if (passengers.contains(passenger)) passenger.method_5814(pos.field_1352, pos.field_1351 + dimensions.field_18068 * 0.75, pos.field_1350);
	}
	public boolean method_5804(class_1297 vehicle) { return this.method_5873(vehicle, false); }

	public boolean method_5873(class_1297 vehicle, boolean force) {
		if (vehicle == this || vehicle == this.vehicle) return false;
		for (class_1297 v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
		if (!force && !vehicle.method_5818(this)) return false;
		if (this.vehicle != null) this.method_5848();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public void method_5848() {
		if (vehicle == null) return;
		vehicle.passengers.remove(this);
		vehicle = null;
	}

	public Stream<class_1297> method_24204() {
		return Stream.concat(Stream.of(this), passengers.stream().flatMap(class_1297::method_24204));
	}

	public void method_5772() {
		for (class_1297 passenger : List.copyOf(passengers)) passenger.method_5848();
	}

	// removal
	public boolean method_5805() { return !this.method_31481(); }
	public boolean method_31481() { return removalReason != null; }
	public class_5529 method_35049() { return removalReason; }
	public void method_31472() { this.method_5650(class_5529.field_26999); }

	public void method_5650(class_5529 reason) {
		if (removalReason == null) removalReason = reason;
		this.method_5772();
		this.method_5848();
	}

	public boolean method_5643(class_1282 source, float amount) { return false; }

	// A move that ends on the ground lands with the fall distance gathered on the way down.
	protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
		if (onGround) {
			if (field_6017 > 0.0F) this.method_5747(field_6017, 1.0F, this.method_48923().method_48827());
			field_6017 = 0.0F;
		} else if (heightDifference < 0.0) {
			field_6017 -= (float) heightDifference;
		}
	}

	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) { return false; }
	public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
	public class_1799 method_31480() { return null; }

	// drops
	public class_1542 method_5775(class_1799 stack) { return this.method_5699(stack, 0.0F); }

	public class_1542 method_5699(class_1799 stack, float yOffset) {
		if (stack.method_7960() || world.field_9236) return null;
		class_1542 item = new class_1542(world, pos.field_1352, pos.field_1351 + yOffset, pos.field_1350, stack);
		item.method_6988();
		world.method_8649(item);
		return item;
	}

	// NBT
	public boolean method_5662(class_2487 nbt) {
		if (this.method_31481() || vehicle != null) return false;
		nbt.method_10582("id", String.valueOf(class_1299.method_5890(type)));
		this.method_5647(nbt);
		return true;
	}

	/**
	 * Position and motion are saved as six separate doubles and rotation as two floats. The game
	 * saves the lists Pos, Motion and Rotation, so a position saved by one loads as zero in the
	 * other.
	 */
	public class_2487 method_5647(class_2487 nbt) {
		nbt.method_10549("PosX", pos.field_1352);
		nbt.method_10549("PosY", pos.field_1351);
		nbt.method_10549("PosZ", pos.field_1350);
		nbt.method_10549("MotionX", velocity.field_1352);
		nbt.method_10549("MotionY", velocity.field_1351);
		nbt.method_10549("MotionZ", velocity.field_1350);
		nbt.method_10548("Yaw", yaw);
		nbt.method_10548("Pitch", pitch);
		nbt.method_10548("FallDistance", field_6017);
		nbt.method_10569("Fire", fireTicks);
		nbt.method_10556("OnGround", onGround);
		nbt.method_10556("Invulnerable", invulnerable);
		nbt.method_25927("UUID", uuid);
		if (customName != null) nbt.method_10582("CustomName", class_2561.class_2562.method_10867(customName));
		if (noGravity) nbt.method_10556("NoGravity", true);
		if (!commandTags.isEmpty()) {
			class_2499 tags = new class_2499();
			for (String tag : commandTags) tags.add(class_2519.method_23256(tag));
			nbt.method_10566("Tags", tags);
		}
		this.method_5652(nbt);
		CardinalEntityInternals.writeToNbt(this, nbt);
		return nbt;
	}

	public void method_5651(class_2487 nbt) {
		this.method_5808(nbt.method_10574("PosX"), nbt.method_10574("PosY"), nbt.method_10574("PosZ"),
				nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
		this.velocity = new class_243(nbt.method_10574("MotionX"), nbt.method_10574("MotionY"), nbt.method_10574("MotionZ"));
		this.field_6017 = nbt.method_10583("FallDistance");
		this.fireTicks = nbt.method_10550("Fire");
		this.onGround = nbt.method_10577("OnGround");
		this.invulnerable = nbt.method_10577("Invulnerable");
		if (nbt.method_25928("UUID")) this.uuid = nbt.method_25926("UUID");
		this.customName = nbt.method_10545("CustomName") ? class_2561.class_2562.method_10877(nbt.method_10558("CustomName")) : null;
		this.noGravity = nbt.method_10577("NoGravity");
		commandTags.clear();
		class_2499 tags = nbt.method_10554("Tags", 8);
		for (int i = 0; i < tags.size(); i++) commandTags.add(tags.method_10608(i));
		this.method_5749(nbt);
		CardinalEntityInternals.readFromNbt(this, nbt);
	}

	/**
	 * Steps 0.05 at a time along the look and stops at the first non-air block, treating every
	 * block as a full cube and ignoring includeFluids. The game traces exact shapes, so the empty
	 * half of a slab gives a different hit.
	 */
	public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
		class_243 start = this.method_33571();
		class_243 step = this.method_5828(tickDelta).method_1021(0.05);
		class_243 at = start;
		for (double travelled = 0.0; travelled <= maxDistance; travelled += 0.05, at = at.method_1019(step)) {
			class_2338 block = class_2338.method_49638(at);
			if (!world.method_8320(block).method_26215()) return new class_3965(at, class_2350.method_10150(-step.field_1352, -step.field_1351, -step.field_1350), block, false);
		}
		class_243 end = start.method_1019(this.method_5828(tickDelta).method_1021(maxDistance));
		return class_3965.method_17778(end, class_2350.method_10150(step.field_1352, step.field_1351, step.field_1350), class_2338.method_49638(end));
	}

	public enum class_5529 {
		field_26998,
		field_26999,
		field_27002
	}
}
