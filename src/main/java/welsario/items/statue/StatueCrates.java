/*
 * Moves living statue bodies between the world and crate items, with StatueWorldState as the saved
 * record keyed by a random crate UUID that is also written into the crate's tag. Packing a mob
 * serializes and removes it. Packing a player keeps the entity, sets a crate id in its
 * petrification state and ties its camera to whoever holds the crate. Placing respawns the mob, or
 * marks the player record RELEASED so tick or finish can return the player. The observe methods
 * keep the record's world, position and holder current, and destroyed settles crates whose stack
 * is gone.
 */
package welsario.items.statue;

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
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationComponents;
import welsario.entities.petrification.PetrificationState;
import welsario.entities.petrification.StatueBodies;
import welsario.entities.player.ItemBoundCamera;
import welsario.entities.player.PlayerControl;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.events.farm.FarmCoreRecovery;
import welsario.items.inventory.NestedItemStacks;
import welsario.items.inventory.TrackedItemLocations;

/** Packs statue bodies into crate items and places them back into the world. */
public final class StatueCrates {
    /**
     * One shared item instance, registered in register and used for every item check in this
     * class.
     */
    public static final StatueCrateItem ITEM = new StatueCrateItem();

    private StatueCrates() {
    }

    /**
     * Returns the crate UUID only for a stack of ITEM whose tag holds a StatueCrate UUID. Null
     * means an empty crate or another item, and callers treat null as nothing packed; passing it
     * to StatueWorldState.get also yields null, since the lookup is a HashMap.
     */
    public static UUID id(class_1799 stack) {
        return stack.method_31574(ITEM) && stack.method_7985() && stack.method_7969().method_25928("StatueCrate")
                ? stack.method_7969().method_25926("StatueCrate") : null;
    }

    /** An entity counts as packed while its petrification state points at a crate. */
    public static boolean packed(class_1309 entity) {
        return Petrification.state(entity).crateId != null;
    }

    /**
     * Registers the item, its item group entry and the entity-use, join and disconnect handlers,
     * so it must run once at startup.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41178, Petrification.id("statue_package_crate"), ITEM);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(ITEM));
        // Right-clicking a living entity with an empty crate packs it. Other items and filled
        // crates pass, so normal interaction goes on. The client answers from packable alone, and
        // real packing happens only for a server player.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            class_1799 stack = player.method_5998(hand);
            if (!stack.method_31574(ITEM) || !(entity instanceof class_1309 target))
                return class_1269.field_5811;
            if (id(stack) != null)
                return class_1269.field_5811;
            if (world.field_9236)
                return StatueBodies.packable(target) ? class_1269.field_5812 : class_1269.field_5811;
            return player instanceof class_3222 actor ? pack(actor, target, hand) : class_1269.field_5811;
        });
        // On join the saved record wins over the player's own state. A player with a record gets
        // its crate id back and is ticked at once, which either follows the holder or, for a
        // RELEASED or DESTROYED record, finishes the release. A leftover crate id with no record
        // is cleared and synced.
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
        // The camera binding is dropped on disconnect; the JOIN handler's call to tick follows the
        // holder again.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ItemBoundCamera.remove(handler.field_14140));
    }

    /**
     * Sends the message.ssc-extras.statue_crate. translation for key with the true flag and
     * returns field_5814. The refusals that show no message return the same value.
     */
    private static class_1269 fail(class_1657 actor, String key) {
        actor.method_7353(class_2561.method_43471("message.ssc-extras.statue_crate." + key), true);
        return class_1269.field_5814;
    }

    /**
     * A wrong, filled or stacked crate, or packing oneself, passes with field_5811 so other
     * handlers may act. A count of exactly 1 means only one crate is tagged. Actor restrictions,
     * another world, method_5858 above 36.0, a failed method_6057 or a failed method_8505 on the
     * target's block refuse without a message. Only then do the messaged refusals apply.
     */
    public static class_1269 pack(class_3222 actor, class_1309 target, class_1268 hand) {
        class_1799 stack = actor.method_5998(hand);
        if (!stack.method_31574(ITEM) || id(stack) != null || stack.method_7947() != 1 || actor == target)
            return class_1269.field_5811;
        if (actor.method_7325() || !actor.method_7294() || StatueBodies.locked(actor)
                || GuardianCombat.locked(actor) || actor.method_37908() != target.method_37908()
                || actor.method_5858(target) > 36.0 || !actor.method_6057(target)
                || !actor.method_37908().method_8505(actor, target.method_24515()))
            return class_1269.field_5814;
        if (!StatueBodies.packable(target))
            return fail(actor, "requires_statue");
        if (target instanceof class_1657 player && (RuneboundGuardian.state(player).ritualTicks > 0
                || RuneboundGuardian.state(player).detached || DrakeSoulbinding.ritualActive(player)))
            return fail(actor, "busy");
        StatueWorldState data = StatueWorldState.get(actor.method_5682());
        // A player who already has a record is refused, because the players map keeps one crate id
        // per player and a second record would replace the first.
        if (target instanceof class_1657 && data.player(target.method_5667()) != null)
            return fail(actor, "busy");
        // store returns false only before the record is added, so a refused body leaves no record
        // and an untagged crate.
        if (!store(actor, target, stack, data))
            return fail(actor, "unsupported");
        // The inventory gets method_5431 because the held stack's tag has just changed.
        actor.method_31548().method_5431();
        return class_1269.field_5812;
    }

    /**
     * Lets a mob pack a GuardianShellEntity whose core slot is empty. The && chain short-circuits,
     * so store runs only after every check passes. This includes the server-world check that
     * store's cast needs, and a method_5858 limit of 9.0 instead of the player limit of 36.0.
     */
    public static boolean packShell(class_1308 actor, GuardianShellEntity shell, class_1268 hand) {
        class_1799 stack = actor.method_5998(hand);
        return actor.method_37908() instanceof class_3218 world && shell.method_37908() == world && actor.method_5805()
                && stack.method_31574(ITEM) && stack.method_7947() == 1 && id(stack) == null && shell.core.method_7960()
                && StatueBodies.packable(shell) && actor.method_5858(shell) <= 9.0 && actor.method_6057(shell)
                && store(actor, shell, stack, StatueWorldState.get(world.method_8503()));
    }

    /**
     * Builds and saves the record, then tags the crate. The world and position saved are the
     * actor's, with the actor as holder and location entity, because the crate starts in the
     * actor's hands.
     */
    private static boolean store(class_1309 actor, class_1309 target, class_1799 stack, StatueWorldState data) {
        StatueWorldState.Occupant o = new StatueWorldState.Occupant();
        o.id = UUID.randomUUID();
        o.entity = target.method_5667();
        o.player = target instanceof class_3222;
        o.name = target.method_5477().getString();
        // Remember the collision size for the placement check.
        o.width = target.method_17681();
        o.height = target.method_17682();
        o.world = actor.method_37908().method_27983();
        o.position = actor.method_19538();
        o.holder = actor.method_5667();
        o.location = "entity";
        // updateLock runs before the pose is written, so the saved pose includes its result.
        // finish later reads this pose back, including its Pitch.
        PetrificationState pose = Petrification.state(target);
        pose.updateLock();
        pose.writeToNbt(o.pose);
        // A player is not serialized. Its body tag stays empty and the live entity stays; only its
        // game mode name is kept for finish. For other entities method_5662 fills o.body, and a
        // false result stops before the record is added.
        if (target instanceof class_3222 player) {
            o.mode = player.field_13974.method_14257().method_8381();
            player.method_6021();
            player.method_7346();
            PlayerControl.clear(player);
        } else if (!target.method_5662(o.body)) {
            return false;
        }
        o.body.method_10551("Leash");
        // The record is added before the crate is tagged, so the UUID written next always resolves
        // in data.
        data.add(o);
        class_2487 tag = stack.method_7948();
        tag.method_25927("StatueCrate", o.id);
        tag.method_10582("StatueName", o.name);
        tag.method_10556("StatuePlayer", o.player);
        // A packed player stays in the world. Its crate id is set, its game mode becomes
        // field_9219, and tick binds the camera at once. A mob is removed after the method_5934
        // and method_5932 step, and o.body becomes its only copy.
        if (target instanceof class_3222 player) {
            pose.crateId = o.id;
            player.method_7336(class_1934.field_9219);
            PetrificationComponents.KEY.sync(player);
            tick(player);
            player.method_7353(class_2561.method_43471("message.ssc-extras.statue_crate.carried"), false);
        } else {
            if (target instanceof class_1308 mob && mob.method_5934())
                mob.method_5932(true, true);
            target.method_31472();
        }
        // This cast holds because both callers only reach store with an actor in a class_3218
        // world.
        sound((class_3218) actor.method_37908(), target.method_19538(), true);
        return true;
    }

    public static class_1269 place(class_1838 context) {
        if (!(context.method_8045() instanceof class_3218 world)) {
            // The client only predicts the result; the server does the placing.
            return id(context.method_8041()) == null ? class_1269.field_5811 : class_1269.field_5812;
        }
        if (!(context.method_8036() instanceof class_3222 actor) || id(context.method_8041()) == null)
            return class_1269.field_5811;
        // The actor must be allowed to modify the clicked block.
        if (actor.method_7325() || !actor.method_7294() || StatueBodies.locked(actor)
                || GuardianCombat.locked(actor)
                || !world.method_8505(actor, context.method_8037()))
            return class_1269.field_5814;
        // Only a click on the field_11036 face is accepted; any other face fails with the ground
        // message.
        if (context.method_8038() != class_2350.field_11036)
            return fail(actor, "ground");
        StatueWorldState data = StatueWorldState.get(world.method_8503());
        // A crate whose record is gone or no longer PACKED fails with empty_reference, and its tag
        // is left as it is.
        StatueWorldState.Occupant o = data.get(id(context.method_8041()));
        if (o == null || o.status != StatueWorldState.Status.PACKED)
            return fail(actor, "empty_reference");
        // Example: width 0.6 and height 1.8 at hit point (10.5, 64, 3.5). The position becomes
        // (10.5, 64.0001, 3.5), and the box spans x 10.2 to 10.8, y 64.0001 to 65.8001 and z 3.2
        // to 3.8.
        class_243 position = context.method_17698().method_1031(0.0, 0.0001, 0.0);
        // The stored collision box has to fit at the target spot.
        class_238 box = new class_238(position.field_1352 - o.width / 2.0f, position.field_1351,
                position.field_1350 - o.width / 2.0f, position.field_1352 + o.width / 2.0f,
                position.field_1351 + o.height, position.field_1350 + o.width / 2.0f);
        // Fails with space when the box leaves the range from method_31607 to method_31600, fails
        // the border check, collides with blocks, or overlaps a living entity that is not a
        // spectator.
        if (position.field_1351 < world.method_31607() || box.field_1325 > world.method_31600()
                || !world.method_8621().method_11966(box) || !world.method_8587(null, box)
                || !world.method_8333(null, box, e -> e instanceof class_1309 && !e.method_7325())
                .isEmpty())
            return fail(actor, "space");
        // Yaw from the spot toward the actor is atan2 of the z offset and then the x offset, in
        // degrees, minus 90. An actor one block along +z gives atan2(1, 0) = 90, so 0. One block
        // along +x gives atan2(0, 1) = 0, so -90.
        float facing = (float)(class_3532.method_15349(actor.method_23321() - position.field_1350,
                actor.method_23317() - position.field_1352) * 180.0 / Math.PI) - 90.0f;
        // Non-player bodies go to releaseMob, which handles both the failure messages and the
        // crate cleanup on that path.
        if (!o.player)
            // The package is only emptied once the entity was spawned.
            return releaseMob(world, o, context.method_8041(), position, facing, actor);
        // For a player nothing is spawned. The record moves to the target spot with no holder and
        // status RELEASED, and finish teleports the player there.
        o.world = world.method_27983();
        o.position = position;
        o.yaw = facing;
        o.holder = null;
        // Released, but still tracked so an offline player is restored on join.
        o.status = StatueWorldState.Status.RELEASED;
        data.method_80();
        // An online player is finished now. An offline one is finished when the JOIN handler's
        // tick sees the status is no longer PACKED.
        class_3222 player = world.method_8503().method_3760().method_14602(o.entity);
        if (player != null)
            finish(player, o);
        // The crate is emptied whether or not the player was online, because the RELEASED record
        // now carries the release by itself.
        class_2487 nbt = context.method_8041().method_7969();
        nbt.method_10551("StatueCrate");
        nbt.method_10551("StatueName");
        nbt.method_10551("StatuePlayer");
        actor.method_31548().method_5431();
        sound(world, position, false);
        return class_1269.field_5812;
    }

    /** Lets a farmer put a packed non-player body back onto its home pedestal. */
    public static boolean placeShell(class_1646 farmer, UUID expected, class_2338 home) {
        class_3218 world = (class_3218) farmer.method_37908();
        class_1799 crate = farmer.method_6079();
        StatueWorldState.Occupant o = StatueWorldState.get(world.method_8503()).get(id(crate));
        if (o == null || o.player || o.status != StatueWorldState.Status.PACKED
                || !expected.equals(o.entity) || !DrakePedestal.intact(world, home))
            return false;
        class_2680 slab = world.method_8320(home);
        class_243 at = DrakePedestal.position(home, slab);
        // Same box shape as in place, but anchored at DrakePedestal.position, without the 0.0001
        // lift or the world height check.
        class_238 box = new class_238(at.field_1352 - o.width / 2.0f, at.field_1351, at.field_1350 - o.width / 2.0f,
                at.field_1352 + o.width / 2.0f, at.field_1351 + o.height, at.field_1350 + o.width / 2.0f);
        // The farmer must be within a method_5707 of 25.0, and the entity test counts only live
        // non-spectators.
        if (farmer.method_5707(at) > 25.0 || !world.method_8621().method_11966(box)
                || !world.method_8587(null, box)
                || !world.method_8390(class_1309.class, box,
                e -> !e.method_7325() && e.method_5805()).isEmpty())
            return false;
        // With a null actor releaseMob sends no message, and method_23665 turns its result into
        // the boolean returned here.
        return releaseMob(world, o, crate, at,
                slab.method_11654(DrakePedestal.FACING).method_10144(), null)
                .method_23665();
    }

    /**
     * Respawns a stored mob for place and placeShell. A null actor turns every failure into a
     * plain field_5814. First it refuses while any dimension still has an entity with the stored
     * UUID.
     */
    private static class_1269 releaseMob(class_3218 world, StatueWorldState.Occupant o, class_1799 crate,
                                         class_243 position, float facing, class_3222 actor) {
        // Refuse while an entity with the stored UUID is still loaded anywhere.
        for (class_3218 dimension : world.method_8503().method_3738())
            if (dimension.method_14190(o.entity) != null)
                return actor == null ? class_1269.field_5814 : fail(actor, "busy");
        // The entity is rebuilt from o.body.method_10553() by method_17842. Anything that is not a
        // living entity fails as unsupported, and the record stays, so the crate still holds the
        // body.
        class_1297 entity = class_1299.method_17842(o.body.method_10553(), world, e -> e);
        if (!(entity instanceof class_1309 body))
            return actor == null ? class_1269.field_5814 : fail(actor, "unsupported");
        // Guardian shells get holdPlacedStatue before they are positioned and spawned.
        if (body instanceof GuardianShellEntity)
            ((GuardianShellEntity) body).holdPlacedStatue();
        // Position and yaw come from the caller, pitch is kept from the saved body, and the
        // petrification pose turns to the same yaw.
        body.method_5808(position.field_1352, position.field_1351, position.field_1350, facing, body.method_36455());
        Petrification.state(body).face(facing);
        // A refused spawn keeps both the record and the crate tag, so the body is not lost.
        if (!world.method_8649(body))
            return actor == null ? class_1269.field_5814 : fail(actor, "space");
        // Forget the stored body only once the spawn succeeded.
        StatueWorldState.get(world.method_8503()).remove(o);
        // With all three keys removed, id returns null, so name, tooltip and further use treat the
        // crate as empty.
        class_2487 nbt = crate.method_7969();
        nbt.method_10551("StatueCrate");
        nbt.method_10551("StatueName");
        nbt.method_10551("StatuePlayer");
        if (actor != null)
            actor.method_31548().method_5431();
        sound(world, position, false);
        return class_1269.field_5812;
    }

    /**
     * Called on join and right after packing; this keeps a packed player's camera on the crate. A
     * record that is missing, belongs to a mob or names another UUID is stale, so the crate id is
     * cleared and synced.
     */
    public static void tick(class_3222 player) {
        PetrificationState state = Petrification.state(player);
        if (state.crateId == null)
            return;
        StatueWorldState.Occupant o = StatueWorldState.get(player.method_5682()).get(state.crateId);
        if (o == null || !o.player || !o.entity.equals(player.method_5667())) {
            state.crateId = null;
            PetrificationComponents.KEY.sync(player);
            return;
        }
        if (o.status != StatueWorldState.Status.PACKED) {
            // A released or destroyed package hands the player back.
            finish(player, o);
            return;
        }
        // The field_9219 game mode is set again whenever method_7325 reports false.
        if (!player.method_7325())
            player.method_7336(class_1934.field_9219);
        class_3218 world = player.method_5682().method_3847(o.world);
        // An unknown dimension leaves the player as is until a later call.
        if (world == null)
            return;
        // The holder is looked up first as an entity in the stored dimension, then among online
        // players, so a player carrying the crate in another dimension is still found.
        class_1297 holder = o.holder == null ? null : world.method_14190(o.holder);
        if (holder == null && o.holder != null)
            holder = player.method_5682().method_3760().method_14602(o.holder);
        // Follow a live holder; otherwise stay at the stored position.
        if (holder != null && holder != player && !holder.method_31481()
                && holder.method_37908() instanceof class_3218 holderWorld) {
            // The record takes the holder's position and dimension but keeps its location string.
            // update saves only when something changed.
            update(o, holderWorld, holder.method_19538(), holder.method_5667(), o.location);
            world = holderWorld;
        } else
            holder = null;
        // The camera sits at the living holder's method_5751 above its point, or 0.5 otherwise. A
        // holder at y 64 with a value of 1.62 puts it at 65.62.
        class_243 position = o.position.method_1031(0.0, holder instanceof class_1309 living ? living.method_5751() : 0.5, 0.0);
        ItemBoundCamera.follow(player, world, position, holder);
    }

    /**
     * Returns a packed player to the stored spot. If the dimension is missing, it returns early
     * with nothing changed, so the record stays and tick calls it again later.
     */
    private static void finish(class_3222 player, StatueWorldState.Occupant o) {
        class_3218 world = player.method_5682().method_3847(o.world);
        if (world == null)
            return;
        ItemBoundCamera.release(player);
        // The teleport runs before the pose is restored and before any lethal damage, so the
        // player ends up, and if so dies, at the stored position with the saved yaw and Pitch.
        player.method_14251(world, o.position.field_1352, o.position.field_1351, o.position.field_1350, o.yaw,
                o.pose.method_10583("Pitch"));
        // The saved mode name is parsed with field_9215 as the fallback for an unknown name.
        player.method_7336(class_1934.method_8378(o.mode, class_1934.field_9215));
        PetrificationState state = Petrification.state(player);
        // The pose is read from a method_10553 of the saved tag. Then the crate id is cleared and
        // the stored yaw applied again.
        state.readFromNbt(o.pose.method_10553());
        state.crateId = null;
        state.face(o.yaw);
        // Velocity and field_6017 are reset to zero here.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0f;
        // The record is removed before the destroyed handling, so the same record cannot kill or
        // strip the player twice.
        StatueWorldState.get(player.method_5682()).remove(o);
        PetrificationComponents.KEY.sync(player);
        // A destroyed crate kills the player with Float.MAX_VALUE damage from method_51847, unless
        // Golem.hasCoreSocket holds.
        if (o.status == StatueWorldState.Status.DESTROYED) {
            if (Golem.hasCoreSocket(player))
                // Golems lose their packaged soul instead of dying.
                GuardianCores.destroyPackagedSoul(player);
            else
                player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
        }
    }

    /**
     * Only a PACKED record moves, so released and destroyed records keep the spot finish needs.
     * method_80 is called only when a value really changed, so repeated calls with the same values
     * leave the data clean.
     */
    private static void update(StatueWorldState.Occupant o, class_3218 world, class_243 position, UUID holder, String location) {
        if (o.status != StatueWorldState.Status.PACKED)
            return;
        if (!o.world.equals(world.method_27983()) || !o.position.equals(position)
                || !Objects.equals(o.holder, holder) || !o.location.equals(location)) {
            o.world = world.method_27983();
            o.position = position;
            o.holder = holder;
            o.location = location;
            StatueWorldState.get(world.method_8503()).method_80();
        }
    }

    /**
     * Returns early on the client or when no record exists; otherwise TrackedItemLocations handles
     * the stack.
     */
    public static void observe(class_1799 stack, class_1297 holder) {
        if (!(holder.method_37908() instanceof class_3218 world) || StatueWorldState.get(world.method_8503()).isEmpty())
            return;
        TrackedItemLocations.observe(stack, holder, "entity", false, true);
    }

    /** Records the entity that now holds the package with the given id. */
    public static void observeIdentity(UUID id, class_1297 holder) {
        if (!(holder.method_37908() instanceof class_3218 world))
            return;
        StatueWorldState.Occupant o = StatueWorldState.get(world.method_8503()).get(id);
        // The packed entity itself is never recorded as the holder of its own crate.
        if (o != null && !o.entity.equals(holder.method_5667()))
            update(o, world, holder.method_19538(), holder.method_5667(), "entity");
    }

    /**
     * Scans every slot of a block inventory, nested stacks included, and moves each filled crate's
     * record to a position from method_24953 of the block's position, with no holder and location
     * block.
     */
    public static void observe(class_2586 block) {
        if (!(block.method_10997() instanceof class_3218 world)
                || !(block instanceof class_1263 inventory) || StatueWorldState.get(world.method_8503()).isEmpty())
            return;
        for (int i = 0; i < inventory.method_5439(); i++)
            NestedItemStacks.visit(inventory.method_5438(i), item -> id(item) != null, item -> {
                StatueWorldState.Occupant o = StatueWorldState.get(world.method_8503()).get(id(item));
                if (o != null)
                    update(o, world, class_243.method_24953(block.method_11016()), null, "block");
            }, 0);
    }

    /**
     * Settles every PACKED crate inside a stack that is gone, nested ones included. A mob record
     * goes to FarmCoreRecovery and is removed. A player record becomes DESTROYED and stays, so
     * finish kills the player now or on the next join.
     */
    public static void destroyed(class_1799 stack, MinecraftServer server) {
        if (server == null || StatueWorldState.get(server).isEmpty())
            return;
        NestedItemStacks.visit(stack, item -> id(item) != null, item -> {
            StatueWorldState data = StatueWorldState.get(server);
            StatueWorldState.Occupant o = data.get(id(item));
            if (o == null || o.status != StatueWorldState.Status.PACKED)
                return;
            if (!o.player) {
                FarmCoreRecovery.packedBodyBroken(server, o);
                data.remove(o);
                return;
            }
            o.status = StatueWorldState.Status.DESTROYED;
            data.method_80();
            class_3222 player = server.method_3760().method_14602(o.entity);
            if (player != null)
                finish(player, o);
        }, 0);
    }

    /**
     * pack chooses field_15226 and placing chooses field_14574, both at volume 1 and pitch 1.
     */
    private static void sound(class_3218 world, class_243 pos, boolean pack) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, pack ? class_3417.field_15226
                : class_3417.field_14574, class_3419.field_15248, 1f, 1f);
    }
}
