/*
 * Packs an entity that StatueBodies.packable accepts into an empty crate item, and unpacks it
 * later onto the top of a block. Each packed entity becomes an occupant record in
 * StatueWorldState, keyed by a random UUID that is also written into the crate stack's tag. Mobs
 * are saved into the record and removed from the world. Packed players stay in the world, linked
 * through crateId, and tick() moves their camera point along with whoever holds the crate. The
 * observe and destroyed methods search nested stacks so that each record's location stays current
 * or ends when the crate is lost.
 */
package welsario.statue;

import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1934;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import welsario.drake.DrakeSoulbinding;
import welsario.guardian.GuardianCombat;
import welsario.guardian.GuardianCores;
import welsario.guardian.GuardianShellEntity;
import welsario.guardian.RuneboundGuardian;
import welsario.inventory.NestedItemStacks;
import welsario.petrification.Petrification;
import welsario.petrification.PetrificationComponents;
import welsario.petrification.PetrificationState;
import welsario.player.ItemBoundCamera;
import welsario.player.PlayerControl;

public final class StatueCrates {
	/**
	 * The one shared item instance; it is registered once, and id() matches stacks against it.
	 */
	public static final StatueCrateItem ITEM = new StatueCrateItem();

	private StatueCrates() {
	}

	/**
	 * Returns the occupant key only when the stack is this item, has a tag, and that tag holds a
	 * StatueCrate UUID; a null result therefore means an empty crate or a different item.
	 */
	public static UUID id(class_1799 stack) {
		return stack.method_31574(ITEM) && stack.method_7985() && stack.method_7969().method_25928("StatueCrate")
			? stack.method_7969().method_25926("StatueCrate") : null;
	}

	/**
	 * Only pack() and the join handler set crateId, and only for server players, so this reports
	 * carried players and not removed mobs.
	 */
	public static boolean packed(class_1309 entity) {
		return Petrification.state(entity).crateId != null;
	}

	/**
	 * Registers the item and its creative tab entry, then hooks entity use, player join and player
	 * disconnect.
	 */
	public static void register() {
		class_2378.method_10230(class_7923.field_41178, Petrification.id("statue_package_crate"), ITEM);
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(ITEM));
		// Acts only for an empty crate in hand aimed at a living target; a filled crate or any
		// other item returns the pass-through result so other handlers still run.
		UseEntityCallback.EVENT.register((actor, world, hand, target, hit) -> {
			class_1799 stack = actor.method_5998(hand);
			if (!stack.method_31574(ITEM) || !(target instanceof class_1309 living)) {
				return class_1269.field_5811;
			}
			if (id(stack) != null) {
				return class_1269.field_5811;
			}
			// The client answers only from packable(); all real checks and every state change
			// happen in pack() on the server.
			if (world.field_9236) {
				return StatueBodies.packable(living) ? class_1269.field_5812 : class_1269.field_5811;
			}
			return actor instanceof class_3222 player ? pack(player, living, hand) : class_1269.field_5811;
		});
		// player() returns a record whatever its status, so tick() either re-links a PACKED player
		// or finishes a record that was released or destroyed while the player was offline. A link
		// with no record behind it is cleared and synced.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.field_14140;
			StatueWorldState.Occupant occupant = StatueWorldState.get(server).player(player.method_5667());
			if (occupant != null) {
				Petrification.state(player).crateId = occupant.id;
				tick(player);
			} else if (packed(player)) {
				Petrification.state(player).crateId = null;
				PetrificationComponents.KEY.sync(player);
			}
		});
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
			ItemBoundCamera.remove(handler.field_14140));
	}

	/**
	 * Builds the translation key from the suffix, so "space" becomes
	 * message.ssc-extras.statue_crate.space, and returns the same failure result that the
	 * precondition checks use.
	 */
	private static class_1269 fail(class_1657 actor, String key) {
		actor.method_7353(class_2561.method_43471("message.ssc-extras.statue_crate." + key), true);
		return class_1269.field_5814;
	}

	/**
	 * Returns the pass-through result for input that does not apply, the failure result for unmet
	 * preconditions or a message, and success once the occupant is stored.
	 */
	public static class_1269 pack(class_3222 actor, class_1309 target, class_1268 hand) {
		class_1799 stack = actor.method_5998(hand);
		// Requires a single empty crate, so one occupant id never ends up on a stack of several
		// crates.
		if (!stack.method_31574(ITEM) || id(stack) != null || stack.method_7947() != 1 || actor == target) {
			return class_1269.field_5811;
		}
		// The limit of 36.0 is compared with a squared distance, so the target must be within 6
		// blocks, in the same world and within line of sight.
		if (actor.method_7325() || !actor.method_7294() || StatueBodies.locked(actor) || GuardianCombat.locked(actor) ||
			actor.method_37908() != target.method_37908() || actor.method_5858(target) > 36.0D ||
			!actor.method_6057(target) || !actor.method_37908().method_8505(actor, target.method_24515())) {
			return class_1269.field_5814;
		}
		if (!StatueBodies.packable(target)) return fail(actor, "requires_statue");
		if (target instanceof class_1657 targetPlayer && (RuneboundGuardian.state(targetPlayer).ritualTicks > 0 || RuneboundGuardian.state(targetPlayer).detached || DrakeSoulbinding.ritualActive(targetPlayer))) {
			return fail(actor, "busy");
		}
		StatueWorldState data = StatueWorldState.get(actor.method_5682());
		// players maps each player to one occupant, so a player already held in another crate is
		// refused.
		if (target instanceof class_1657 && data.player(target.method_5667()) != null) return fail(actor, "busy");
		// The position and holder start as the actor's; update() keeps them current while the
		// crate moves.
		StatueWorldState.Occupant occupant = new StatueWorldState.Occupant();
		occupant.id = UUID.randomUUID();
		occupant.entity = target.method_5667();
		occupant.player = target instanceof class_3222;
		occupant.name = target.method_5477().getString();
		occupant.width = target.method_17681();
		occupant.height = target.method_17682();
		occupant.world = actor.method_37908().method_27983();
		occupant.position = actor.method_19538();
		occupant.holder = actor.method_5667();
		occupant.location = "entity";
		// updateLock() runs before the pose is copied, and finish() later reads the copy back.
		PetrificationState pose = Petrification.state(target);
		pose.updateLock();
		pose.writeToNbt(occupant.pose);
		// Players are not serialized: only their game mode name is kept for finish(). Any other
		// target must write itself into occupant.body, or packing fails before anything is stored.
		if (target instanceof class_3222 targetServerPlayer) {
			occupant.mode = targetServerPlayer.field_13974.method_14257().method_8381();
			targetServerPlayer.method_6021();
			targetServerPlayer.method_7346();
			PlayerControl.clear(targetServerPlayer);
		} else if (!target.method_5662(occupant.body)) {
			return fail(actor, "unsupported");
		}
		// The saved body has its Leash entry removed, so a mob spawned from it comes back without
		// a lead.
		occupant.body.method_10551("Leash");
		data.add(occupant);
		var tag = stack.method_7948();
		tag.method_25927("StatueCrate", occupant.id);
		tag.method_10582("StatueName", occupant.name);
		tag.method_10556("StatuePlayer", occupant.player);
		// A carried player stays in the world with crateId set, is switched to a fixed game mode
		// and is handed to tick() at once. Any other target is discarded, because its data now
		// lives in the occupant record.
		if (target instanceof class_3222 carriedPlayer) {
			pose.crateId = occupant.id;
			carriedPlayer.method_7336(class_1934.field_9219);
			PetrificationComponents.KEY.sync(carriedPlayer);
			tick(carriedPlayer);
			carriedPlayer.method_7353(class_2561.method_43471("message.ssc-extras.statue_crate.carried"), false);
		} else {
			// Leashed mobs drop their lead before being removed
			if (target instanceof class_1308 mob && mob.method_5934()) mob.method_5932(true, true);
			target.method_31472();
		}
		actor.method_31548().method_5431();
		sound(actor.method_51469(), target.method_19538(), true);
		return class_1269.field_5812;
	}

	/**
	 * On the client this only reports success for a filled crate; the server checks the placement
	 * and then releases the player or spawns the mob.
	 */
	public static class_1269 place(class_1838 context) {
		if (!(context.method_8045() instanceof class_3218 world)) {
			return id(context.method_8041()) == null ? class_1269.field_5811 : class_1269.field_5812;
		}
		if (!(context.method_8036() instanceof class_3222 actor) || id(context.method_8041()) == null) {
			return class_1269.field_5811;
		}
		if (actor.method_7325() || !actor.method_7294() || StatueBodies.locked(actor) || GuardianCombat.locked(actor) ||
			!world.method_8505(actor, context.method_8037())) {
			return class_1269.field_5814;
		}
		// Only the top face of a block is accepted.
		if (context.method_8038() != class_2350.field_11036) return fail(actor, "ground");
		StatueWorldState data = StatueWorldState.get(world.method_8503());
		StatueWorldState.Occupant occupant = data.get(id(context.method_8041()));
		if (occupant == null || occupant.status != StatueWorldState.Status.PACKED) {
			return fail(actor, "empty_reference");
		}
		// The 0.0001 lift keeps the bottom of the box just above the block face.
		class_243 position = context.method_17698().method_1031(0.0D, 0.0001D, 0.0D);
		// Centers the box on the click point: a width of 0.6 and height of 1.8 give x and z ±0.3,
		// and y up to y+1.8.
		class_238 box = new class_238(position.field_1352 - occupant.width / 2.0F, position.field_1351, position.field_1350 - occupant.width / 2.0F,
			position.field_1352 + occupant.width / 2.0F, position.field_1351 + occupant.height, position.field_1350 + occupant.width / 2.0F);
		// Refuses when the box is below the minimum height, its top is above the maximum height,
		// it lies outside the world border, it collides with blocks, or it overlaps any living
		// entity that is not a spectator.
		if (position.field_1351 < world.method_31607() || box.field_1325 > world.method_31600() ||
			!world.method_8621().method_11966(box) || !world.method_8587(null, box) ||
			!world.method_8333(null, box, entity -> entity instanceof class_1309 living &&
				!living.method_7325()).isEmpty()) {
			return fail(actor, "space");
		}
		// Turn the statue to face the placing player
		float facing = (float) (class_3532.method_15349(actor.method_23321() - position.field_1350, actor.method_23317() - position.field_1352) *
			180.0F / Math.PI) - 90.0F;
		// facing is atan2(dz, dx) in degrees minus 90; a player 5 blocks toward +z gives atan2(5,
		// 0) = 90°, which is a yaw of 0. Player occupants are not spawned here. The record becomes
		// RELEASED with the new spot, and finish() applies it now if the player is online, or
		// through tick() after they join.
		if (occupant.player) {
			occupant.world = world.method_27983();
			occupant.position = position;
			occupant.yaw = facing;
			occupant.holder = null;
			occupant.status = StatueWorldState.Status.RELEASED;
			data.method_80();
			class_3222 player = world.method_8503().method_3760().method_14602(occupant.entity);
			if (player != null) finish(player, occupant);
		} else {
			// A mob whose UUID still exists in any dimension is refused, so no second copy is
			// spawned.
			for (class_3218 dimension : world.method_8503().method_3738()) {
				if (dimension.method_14190(occupant.entity) != null) return fail(actor, "busy");
			}
			// Spawns from a copy, and the record is removed only after the spawn succeeds, so a
			// failure leaves the crate filled and usable.
			class_1297 entity = class_1299.method_17842(occupant.body.method_10553(), world, loaded -> loaded);
			if (!(entity instanceof class_1309 body)) return fail(actor, "unsupported");
			if (body instanceof GuardianShellEntity shell) shell.holdPlacedStatue();
			body.method_5808(position.field_1352, position.field_1351, position.field_1350, facing, body.method_36455());
			Petrification.state(body).face(facing);
			if (!world.method_8649(body)) {
				return fail(actor, "space");
			}
			data.remove(occupant);
		}
		// Removing these keys makes id() return null, so the crate is empty again.
		var tag = context.method_8041().method_7969();
		tag.method_10551("StatueCrate");
		tag.method_10551("StatueName");
		tag.method_10551("StatuePlayer");
		actor.method_31548().method_5431();
		sound(world, position, false);
		return class_1269.field_5812;
	}

	/**
	 * Clears a link whose record is gone or belongs to another entity, and finishes a record that
	 * is no longer PACKED. Otherwise it keeps the player in the fixed game mode and hands the
	 * camera point to ItemBoundCamera.
	 */
	public static void tick(class_3222 player) {
		PetrificationState state = Petrification.state(player);
		if (state.crateId == null) return;
		StatueWorldState.Occupant occupant = StatueWorldState.get(player.method_5682()).get(state.crateId);
		if (occupant == null || !occupant.player || !occupant.entity.equals(player.method_5667())) {
			state.crateId = null;
			PetrificationComponents.KEY.sync(player);
			return;
		}
		if (occupant.status != StatueWorldState.Status.PACKED) {
			finish(player, occupant);
			return;
		}
		if (!player.method_7325()) player.method_7336(class_1934.field_9219);
		class_3218 world = player.method_5682().method_3847(occupant.world);
		if (world == null) return;
		// Looks for the holder first as an entity in the recorded world, then among online
		// players, so a holding player found in another dimension still counts.
		class_1297 holder = occupant.holder == null ? null : world.method_14190(occupant.holder);
		if (holder == null && occupant.holder != null) holder = player.method_5682().method_3760().method_14602(occupant.holder);
		// A live holder other than the player moves the record to the holder. Without one, for
		// example a crate inside a block, the last recorded position stays.
		if (holder != null && holder != player && !holder.method_31481() && holder.method_37908() instanceof class_3218 holderWorld) {
			update(occupant, holderWorld, holder.method_19538(), holder.method_5667(), occupant.location);
			world = holderWorld;
		} else {
			holder = null;
		}
		// The camera point uses the holder's eye height when there is a living holder, otherwise
		// 0.5 above the stored point.
		class_243 position = occupant.position.method_1031(0.0D, holder instanceof class_1309 living ? living.method_5751() : 0.5D, 0.0D);
		ItemBoundCamera.follow(player, world, position, holder);
	}

	/**
	 * Restores the saved game mode, falling back to a default when the name does not parse, and
	 * the pose from a copy. It then removes the record. A DESTROYED record then deals
	 * Float.MAX_VALUE damage, or at guardian stage 3 calls destroyPackagedSoul instead.
	 */
	private static void finish(class_3222 player, StatueWorldState.Occupant occupant) {
		class_3218 world = player.method_5682().method_3847(occupant.world);
		// With an unknown world nothing changes, and tick() calls finish again on a later tick.
		if (world == null) return;
		ItemBoundCamera.release(player);
		player.method_14251(world, occupant.position.field_1352, occupant.position.field_1351, occupant.position.field_1350,
			occupant.yaw, occupant.pose.method_10583("Pitch"));
		player.method_7336(class_1934.method_8378(occupant.mode, class_1934.field_9215));
		PetrificationState state = Petrification.state(player);
		state.readFromNbt(occupant.pose.method_10553());
		state.crateId = null;
		state.face(occupant.yaw);
		// Zeroing velocity and fall distance keeps earlier motion from carrying over after the
		// teleport.
		player.method_18799(class_243.field_1353);
		player.field_6017 = 0.0F;
		StatueWorldState.get(player.method_5682()).remove(occupant);
		PetrificationComponents.KEY.sync(player);
		if (occupant.status == StatueWorldState.Status.DESTROYED) {
			if (RuneboundGuardian.stage(player) == 3) GuardianCores.destroyPackagedSoul(player);
			else player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
		}
	}

	/**
	 * Only PACKED records move. The state is flagged as changed only when a value differs, so
	 * repeated observation does not mark it changed on every call.
	 */
	private static void update(StatueWorldState.Occupant occupant, class_3218 world, class_243 position, UUID holder, String location) {
		if (occupant.status != StatueWorldState.Status.PACKED) return;
		if (!occupant.world.equals(world.method_27983()) || !occupant.position.equals(position) ||
			!Objects.equals(occupant.holder, holder) || !occupant.location.equals(location)) {
			occupant.world = world.method_27983();
			occupant.position = position;
			occupant.holder = holder;
			occupant.location = location;
			StatueWorldState.get(world.method_8503()).method_80();
		}
	}

	/**
	 * Records holder's position and UUID for each filled crate found anywhere inside stack, with
	 * location "entity"; it stops early when there are no occupants.
	 */
	public static void observe(class_1799 stack, class_1297 holder) {
		if (!(holder.method_37908() instanceof class_3218 world) || StatueWorldState.get(world.method_8503()).isEmpty()) return;
		NestedItemStacks.visit(stack, item -> id(item) != null, item -> {
			StatueWorldState.Occupant occupant = StatueWorldState.get(world.method_8503()).get(id(item));
			// Skips a crate whose occupant is the holder itself, so a carried player never becomes
			// their own holder.
			if (occupant != null && !occupant.entity.equals(holder.method_5667())) {
				update(occupant, world, holder.method_19538(), holder.method_5667(), "entity");
			}
		}, 0);
	}

	/**
	 * For block entities that are also inventories, crates found in any slot get the block's
	 * center, no holder and location "block".
	 */
	public static void observe(class_2586 block) {
		if (!(block.method_10997() instanceof class_3218 world) || !(block instanceof class_1263 inventory) || StatueWorldState.get(world.method_8503()).isEmpty()) return;
		for (int i = 0; i < inventory.method_5439(); i++) {
			NestedItemStacks.visit(inventory.method_5438(i), item -> id(item) != null, item -> {
				StatueWorldState.Occupant occupant = StatueWorldState.get(world.method_8503()).get(id(item));
				if (occupant != null) update(occupant, world, class_243.method_24953(block.method_11016()), null, "block");
			}, 0);
		}
	}

	/**
	 * A lost crate with a mob occupant just drops the record, so the mob is gone. A player
	 * occupant is marked DESTROYED and finished now if online, or otherwise through tick() after
	 * they join.
	 */
	public static void destroyed(class_1799 stack, MinecraftServer server) {
		if (server == null || StatueWorldState.get(server).isEmpty()) return;
		NestedItemStacks.visit(stack, item -> id(item) != null, item -> {
			StatueWorldState data = StatueWorldState.get(server);
			StatueWorldState.Occupant occupant = data.get(id(item));
			if (occupant == null || occupant.status != StatueWorldState.Status.PACKED) return;
			if (!occupant.player) {
				data.remove(occupant);
				return;
			}
			occupant.status = StatueWorldState.Status.DESTROYED;
			data.method_80();
			class_3222 player = server.method_3760().method_14602(occupant.entity);
			if (player != null) finish(player, occupant);
		}, 0);
	}

	/**
	 * The pack flag picks one of two sounds, played at pos with no excluded player.
	 */
	private static void sound(class_3218 world, class_243 pos, boolean pack) {
		world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, pack ? class_3417.field_15226 : class_3417.field_14574, class_3419.field_15248, 1.0F, 1.0F);
	}
}
