/*
 * Ties a player at guardian stage 3 to a persistent core record in GuardianWorldState. It equips
 * the matching core item into a "core" accessory slot and moves the player's soul out of the body
 * when the core leaves it. A soul leaves either into a GuardianShellEntity or, when the body
 * breaks, with its items dropped. The observe and update methods track where each core physically
 * is ("body", "item", "block" or "entity"), and follow points a detached soul's camera at that
 * spot. detach, occupy and the socket check in tick share the TRANSFERRING set, so slot writes
 * made during a transfer are not read as a new core being inserted. Marking a record destroyed
 * kills its owner, and the death hook lets a stage-3 player die only once the record is destroyed.
 */
package welsario.guardian;

import dev.emi.trinkets.TrinketPlayerScreenHandler;
import dev.emi.trinkets.TrinketsNetwork;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1322;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3545;
import net.minecraft.class_4048;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.collar.AccessoryEquipment;
import welsario.drake.DrakeEquipment;
import welsario.inventory.NestedItemStacks;
import welsario.petrification.PetrificationMining;
import welsario.player.ItemBoundCamera;
import welsario.player.PlayerNames;

public final class GuardianCores {
    /**
     * Packet channel id for the give-up request; register attaches its receiver.
     */
    public static final class_2960 GIVE_UP = RuneboundGuardian.id("guardian_give_up");
    /**
     * Plain item whose settings call method_7889 with 16; in this class it is only registered and
     * never read.
     */
    public static final class_1792 INACTIVE_CORE = new class_1792(new class_1792.class_1793().method_7889(16));
    public static final GolemCoreItem CORE = new GolemCoreItem();
    /**
     * Shell entity type that holds a body's items while its soul is away; it is the only type here
     * that gets default attributes in register.
     */
    public static final class_1299<GuardianShellEntity> SHELL = FabricEntityTypeBuilder.create(
            class_1311.field_17715, GuardianShellEntity::new).dimensions(
            class_4048.method_18385(1.1F, 2.7F)).trackRangeBlocks(96).trackedUpdateRate(2).build();
    /**
     * Near-zero-sized companion entity type, registered without default attributes.
     */
    public static final class_1299<GuardianAnchorEntity> ANCHOR = FabricEntityTypeBuilder.create(
            class_1311.field_17715, GuardianAnchorEntity::new).dimensions(
            class_4048.method_18385(0.05F, 0.05F)).trackRangeBlocks(96).trackedUpdateRate(1).build();
    /**
     * UUIDs of players whose body is mid-transfer. Set.add returning false is the re-entry guard
     * in detach and occupy, and tick skips its socket check while a UUID is present. Each add is
     * paired with a remove in a finally block.
     */
    private static final Set<UUID> TRANSFERRING = new HashSet<>();
    // Modifier id used to hide the core slot for players who are not guardians
    private static final UUID SLOT_VISIBILITY = UUID.fromString("eadf266f-0e09-4370-951b-6ab1ebc42ad1");
    /**
     * True only when Trinkets is loaded without tclayer. It decides whether slot changes are
     * pushed with a Trinkets sync packet and a handler refresh, or with markUpdate instead.
     */
    private static final boolean NATIVE_TRINKETS = FabricLoader.getInstance().isModLoaded("trinkets") &&
            !FabricLoader.getInstance().isModLoaded("tclayer");

    private GuardianCores() {
    }

    /**
     * Must run once at startup: registers the packet receiver, both items, both entity types,
     * shell attributes, the core accessory and every event hook used below.
     */
    public static void register() {
        // Fabric's receivers run on the network thread, so server.execute hands giveUp to the
        // server thread before it touches player state.
        ServerPlayNetworking.registerGlobalReceiver(GIVE_UP, (server, player, handler, buffer, responder) ->
                server.execute(() -> GuardianRecovery.giveUp(player)));
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("inactive_golem_core"), INACTIVE_CORE);
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("golem_core"), CORE);
        class_2378.method_10230(class_7923.field_41177, RuneboundGuardian.id("guardian_shell"), SHELL);
        class_2378.method_10230(class_7923.field_41177, RuneboundGuardian.id("guardian_anchor"), ANCHOR);
        FabricDefaultAttributeRegistry.register(SHELL, GuardianShellEntity.attributes());
        AccessoryEquipment.register(CORE);
        // A guardian body breaks instead of dying; only a destroyed core lets the player die
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // Non-players and players not at stage 3 die normally.
            if (!(entity instanceof class_3222 player)
                    || RuneboundGuardian.stage(player) != 3) return true;
            GuardianState state = RuneboundGuardian.state(player);
            GuardianWorldState.Core record = record(player);
            // Only a destroyed core lets death through; invalidate first clears the player's link
            // to the record and pulls the core out of their inventory.
            if (record != null && record.destroyed) {
                invalidate(player);
                return true;
            }
            // A soul that is already detached has no body left to break, so the death is cancelled
            // after the method_6033 call.
            if (state.detached) {
                player.method_6033(player.method_6063());
                return false;
            }
            // With no record yet, initialize creates one and equips its core, so the detach inside
            // breakBody finds a physical core in the socket to pull out and drop.
            if (record == null) initialize(player);
            breakBody(player);
            return false;
        });
        // Using a live core on another stage-3 guardian ejects that guardian into a shell and
        // moves the core's owner into it.
        UseEntityCallback.EVENT.register((actor, world, hand, target, hit) -> {
            // Passes when the target is not a stage-3 player, the actor is not a server player,
            // method_7325 is true for the actor, or the hand is not field_5808.
            if (!(target instanceof class_3222 guardian) ||
                    RuneboundGuardian.stage(guardian) != 3 ||
                    !(actor instanceof class_3222) ||
                    actor.method_7325() || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            class_1799 held = actor.method_5998(hand);
            // The held core must resolve to a live record, and the target must not be
            // combat-locked.
            if (!held.method_31574(CORE) || !valid(actor.method_5682(), held) ||
                    GuardianCombat.locked(guardian)) {
                return class_1269.field_5811;
            }
            class_3222 soul = owner(actor.method_5682(), held);
            // An offline owner, or a core belonging to the target itself, ends here with
            // field_5814. So does a target that detach refuses because it is already detached or
            // mid-transfer.
            if (soul == null || soul == guardian) return class_1269.field_5814;
            GuardianShellEntity shell = detach(guardian, false);
            if (shell == null) return class_1269.field_5814;
            // shell.core is set before occupy runs because occupy requires a non-empty shell.core
            // to carry the soul's own record id. Exactly one item is split off the held stack.
            shell.core = held.method_46651(1);
            held.method_7934(1);
            // The boolean from occupy is ignored; if it refuses, the core stays inside the shell.
            occupy(soul, shell, shell.core);
            return class_1269.field_5812;
        });
        // On disconnect the camera anchor is removed and recovery is suspended, so neither runs
        // for an absent player.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            removeAnchor(handler.field_14140);
            GuardianRecovery.suspend(handler.field_14140);
        });
        // Slot visibility is recomputed on join and on respawn, because respawn creates a new
        // player object.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                updateSlot(handler.field_14140));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                updateSlot(newPlayer));
    }

    /**
     * The core slot is shown only at stage 3 and hidden for every other stage.
     */
    public static void updateSlot(class_1657 player) {
        setSlotEnabled(player, RuneboundGuardian.stage(player) == 3);
    }

    /**
     * On native Trinkets with no accessory backend, the screen handler's trinket slots are rebuilt
     * after the visibility change so the fresh player sees the right slots.
     */
    public static void beforeSpawn(class_3222 player) {
        updateSlot(player);
        if (AccessoryEquipment.backend() == null && NATIVE_TRINKETS &&
                player.field_7498 instanceof TrinketPlayerScreenHandler handler) {
            handler.trinkets$updateTrinketSlots(false);
        }
    }

    /**
     * Visibility is a slot-count modifier under SLOT_VISIBILITY: -1 hides the slot, and 0 means no
     * modifier. Nothing runs while the world's field_9236 flag is set.
     */
    static void setSlotEnabled(class_1657 player, boolean enabled) {
        if (player.method_37908().field_9236) return;
        double amount = enabled ? 0 : -1;
        // An accessory backend takes the modifier directly, and the Trinkets path below is
        // skipped.
        if (AccessoryEquipment.backend() != null) {
            AccessoryEquipment.backend().setSlotModifier(player, "core", SLOT_VISIBILITY, amount);
            return;
        }
        TrinketsApi.getTrinketComponent(player).ifPresent(component -> {
            Map<String, TrinketInventory> chest = component.getInventory().get("chest");
            TrinketInventory inventory = chest == null ? null : chest.get("core");
            // Players whose Trinkets data has no chest/core inventory are left unchanged.
            if (inventory == null) return;
            class_1322 old = inventory.getModifiers().get(SLOT_VISIBILITY);
            // Skips redundant work. Example: enabling with no modifier returns at once, and
            // disabling while a -1 modifier exists also returns. Disabling with no modifier
            // continues: the remove does nothing, -1 is added, then update runs.
            if (old != null && old.method_6186() == amount || old == null && amount == 0) return;
            inventory.removeModifier(SLOT_VISIBILITY);
            if (amount != 0) {
                // Added through addPersistentModifier and only when hiding; showing the slot just
                // removes the old modifier.
                inventory.addPersistentModifier(new class_1322(SLOT_VISIBILITY,
                        "Guardian core slot", amount, class_1322.class_1323.field_6328));
            }
            inventory.update();
            // With tclayer handling Trinkets, the manual sync and handler refresh below are left
            // out.
            if (!NATIVE_TRINKETS) return;
            // Push the changed slot to the client the same way Trinkets syncs inventories
            if (player instanceof class_3222 server && server.field_13987 != null) {
                // Packet layout: entity id, then a compound of changed inventories keyed
                // "chest/core", then an empty second compound.
                class_2540 buffer = PacketByteBufs.create();
                class_2487 updates = new class_2487();
                updates.method_10566("chest/core", inventory.getSyncTag());
                buffer.writeInt(player.method_5628());
                buffer.method_10794(updates);
                buffer.method_10794(new class_2487());
                ServerPlayNetworking.send(server, TrinketsNetwork.SYNC_INVENTORY, buffer);
            }
            // An already-open handler must rebuild its slots, or the slot count stays stale on
            // screen.
            if (player.field_7498 instanceof TrinketPlayerScreenHandler handler) {
                handler.trinkets$updateTrinketSlots(false);
            }
        });
    }

    /**
     * Yields a UUID only for a CORE stack whose tag holds a GuardianCore UUID; every other stack,
     * including empty ones, gives null.
     */
    public static UUID id(class_1799 stack) {
        return stack.method_31574(CORE) && stack.method_7985() && stack.method_7969().method_25928("GuardianCore")
                ? stack.method_7969().method_25926("GuardianCore") : null;
    }

    /**
     * Resolves through state.coreId. It returns null when there is no id, no server, or no
     * matching entry in world state. Destroyed records are still returned, so callers check
     * record.destroyed themselves.
     */
    public static GuardianWorldState.Core record(class_1657 player) {
        UUID id = RuneboundGuardian.state(player).coreId;
        return id == null || player.method_5682() == null ? null :
                GuardianWorldState.get(player.method_5682()).cores.get(id);
    }

    /**
     * A stack is valid when its core id maps to an existing record that is not destroyed; a null
     * server is never valid.
     */
    public static boolean valid(MinecraftServer server, class_1799 stack) {
        UUID id = id(stack);
        if (id == null || server == null) return false;
        GuardianWorldState.Core record = GuardianWorldState.get(server).cores.get(id);
        return record != null && !record.destroyed;
    }

    /**
     * Resolves the record owner among online players, so an offline owner yields null as well as
     * an invalid core.
     */
    public static class_3222 owner(MinecraftServer server, class_1799 stack) {
        return !valid(server, stack) ? null : server.method_3760().method_14602(
                GuardianWorldState.get(server).cores.get(id(stack)).owner);
    }

    /**
     * Builds a fresh one-item core carrying the record id, owner and name. initialize uses it to
     * equip, so the socket always holds a stack whose id matches the record.
     */
    public static class_1799 stack(GuardianWorldState.Core record) {
        class_1799 stack = new class_1799(CORE);
        class_2487 nbt = stack.method_7948();
        nbt.method_25927("GuardianCore", record.id);
        nbt.method_25927("SoulOwner", record.owner);
        nbt.method_10582("GuardianName", record.name);
        return stack;
    }

    /**
     * Reads index 0 of the "core" slot, in group "chest" on the Trinkets path or "" with an
     * accessory backend. It returns the shared empty stack when no accessory IO or slot exists.
     */
    public static class_1799 equipped(class_1657 player) {
        AccessoryUtils.AccessoryIO io = DrakeEquipment.slots();
        if (io == null) return class_1799.field_8037;
        List<class_1799> stacks = io.getEntitySlot(player, AccessoryEquipment.backend() == null
                ? "chest" : "", "core");
        return stacks == null || stacks.isEmpty() ? class_1799.field_8037 : stacks.get(0);
    }

    /**
     * Writes index 0 of the core slot and returns false when no such slot exists, so callers can
     * tell the write did not happen.
     */
    private static boolean equip(class_1657 player, class_1799 stack) {
        AccessoryUtils.AccessoryIO io = DrakeEquipment.slots();
        if (io == null) return false;
        String group = AccessoryEquipment.backend() == null ? "chest" : "";
        List<class_1799> slots = io.getEntitySlot(player, group, "core");
        if (slots == null || slots.isEmpty()) return false;
        io.setEntitySlot(player, group, "core", 0, stack);
        // Only under tclayer-managed Trinkets is the inventory flagged with markUpdate; the native
        // path syncs through setSlotEnabled's packet instead.
        if (AccessoryEquipment.backend() == null && !NATIVE_TRINKETS) {
            TrinketsApi.getTrinketComponent(player).ifPresent(component -> component.getInventory()
                    .get("chest").get("core").markUpdate());
        }
        player.field_7512.method_7623();
        return true;
    }

    /**
     * Idempotent while the player's record is live. A destroyed or missing record is replaced by a
     * new random id with the player as owner and holder at the current spot.
     */
    public static GuardianWorldState.Core create(class_3222 player) {
        GuardianWorldState.Core current = record(player);
        if (current != null && !current.destroyed) return current;
        GuardianWorldState data = GuardianWorldState.get(player.method_5682());
        GuardianWorldState.Core record = new GuardianWorldState.Core();
        record.id = UUID.randomUUID();
        record.owner = player.method_5667();
        record.holder = player.method_5667();
        record.world = player.method_37908().method_27983();
        record.pos = player.method_24515();
        record.previousMode = player.field_13974.method_14257().method_8381();
        // Name is two digits from 0-99 plus a letter: draws of 7 and 2 give "Guardian #07C".
        record.name = "Guardian #" + String.format(Locale.ROOT, "%02d",
                player.method_6051().method_43048(100)) +
                (char) ('A' + player.method_6051().method_43048(26));
        data.cores.put(record.id, record);
        // method_80 is called after every change to the persistent data, here and throughout this
        // class.
        data.method_80();
        RuneboundGuardian.state(player).coreId = record.id;
        return record;
    }

    /**
     * The slot must be made visible before equip, because equip fails on a hidden or missing slot.
     */
    public static void initialize(class_3222 player) {
        updateSlot(player);
        GuardianWorldState.Core record = create(player);
        GuardianState state = RuneboundGuardian.state(player);
        // Throws instead of continuing, because a guardian without a socketed core would be
        // detached on the next tick.
        if (!equip(player, stack(record))) {
            throw new IllegalStateException("Runebound Guardian requires its registered core accessory slot");
        }
        state.guardianName = record.name;
        state.sync();
        refreshName(player);
    }

    /**
     * Runs per player. It repairs a detached state whose record vanished, gives stage-3 players a
     * core, kills owners of destroyed cores, and watches the socket. A detached soul then follows
     * its core or runs recovery.
     */
    public static void tick(class_3222 player) {
        if (!player.method_5805()) return;
        GuardianState state = RuneboundGuardian.state(player);
        // A detached soul whose record is gone gets control back and loses its core link and name.
        if (state.detached && record(player) == null) {
            restoreControl(player, null);
            state.coreId = null;
            state.guardianName = "";
            state.sync();
            refreshName(player);
        }
        // Any stage-3 player in a body with no core id is given one.
        if (RuneboundGuardian.stage(player) == 3 && state.coreId == null && !state.detached) {
            initialize(player);
        }
        GuardianWorldState.Core record = record(player);
        if (record == null) return;
        if (record.destroyed) {
            destroyOwner(player);
            return;
        }
        // Skipped while TRANSFERRING holds the player, because detach and occupy empty and refill
        // the socket mid-transfer.
        if (!state.detached && RuneboundGuardian.stage(player) == 3 &&
                !TRANSFERRING.contains(player.method_5667())) {
            class_1799 socket = equipped(player);
            // A foreign core placed in the socket takes over this body
            if (!record.id.equals(id(socket))) {
                // An empty socket also fails the id match. Pulling your own core out therefore
                // detaches you: incoming is empty and invalid, the shell is left coreless, and
                // detach drops the core from your cursor or inventory.
                class_1799 incoming = socket.method_7972();
                equip(player, class_1799.field_8037);
                GuardianShellEntity shell = detach(player, false);
                if (shell != null && valid(player.method_5682(), incoming)) {
                    shell.core = incoming;
                    class_3222 soul = owner(player.method_5682(), incoming);
                    if (soul != null) occupy(soul, shell, incoming);
                }
                return;
            }
            // Refreshes the "body" location each tick while the core sits in its own socket.
            update(record, player.method_51469(), "body", player.method_24515(),
                    player.method_5667());
        }
        if (!state.detached) return;
        // While a ritual runs with more than one tick left, the camera goes back to the player
        // itself and the core is not followed. method_18799 and field_6017 are reset each tick.
        if (state.ritualTicks > 1) {
            if (player.method_14242() != player) player.method_14224(player);
            removeAnchor(player);
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0;
            return;
        }
        // Recovery ticks only when there is no village claim or its ritual counter is zero.
        follow(player, record);
        GuardianWorldState.Village claim = GuardianVillages.claim(player);
        if (claim == null || claim.ritualTicks == 0) {
            GuardianRecovery.tick(player, claim);
        }
    }

    /**
     * Returns null when the player is already detached or mid-transfer. broken=true drops
     * inventory and accessories and spawns no shell. broken=false moves them into a new shell,
     * which is returned.
     */
    public static GuardianShellEntity detach(class_3222 player, boolean broken) {
        GuardianState state = RuneboundGuardian.state(player);
        if (state.detached || !TRANSFERRING.add(player.method_5667())) return null;
        try {
            GuardianWorldState.Core record = create(player);
            GuardianVillages.stopProtecting(player);
            GuardianVillages.stopRepair(player);
            if (player.method_6113()) player.method_18400();
            // The physical core is pulled from socket, cursor or inventory before anything is
            // dropped or copied, so it never ends up inside the shell or the drops.
            class_1799 physical = takeCore(player, record.id);
            player.method_7346();
            // No physical core while the record still says "body": the location becomes "item"
            // with no holder, so follow aims at the stored position.
            if (physical.method_7960() && record.location.equals("body")) {
                update(record, player.method_51469(), "item", player.method_24515(), null);
            }
            // A shell is created only for a non-broken detach.
            GuardianShellEntity shell = broken ? null :
                    (GuardianShellEntity) SHELL.method_5883(player.method_51469());
            class_2499 accessories = takeAccessories(player);
            // Each saved accessory is rebuilt from its "Stack" tag and passed to method_7328 next
            // to the inventory call.
            if (broken) {
                player.method_31548().method_7388();
                for (int i = 0; i < accessories.size(); i++) {
                    player.method_7328(class_1799.method_7915(accessories.method_10602(i).method_10562("Stack")), true);
                }
            } else {
                shell.method_5808(player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36454(), 0);
                shell.formerOwner = player.method_5667();
                shell.stage(RuneboundGuardian.stage(player));
                shell.energy = state.energy;
                shell.weatherTicks = state.weatherTicks;
                // Copies the player's method_6032 value with a floor of 1 into the shell.
                shell.method_6033(Math.max(1, player.method_6032()));
                shell.method_5665(player.method_5477());
                // The inventory is written into the shell's list before method_5448 runs on it;
                // reversing these two lines would lose the items.
                shell.inventory = player.method_31548().method_7384(new class_2499());
                shell.accessories = accessories;
                player.method_31548().method_5448();
                player.method_51469().method_8649(shell);
                // A village claim now points at the shell as its body, and its recovery counter
                // restarts.
                GuardianWorldState.Village claim = GuardianVillages.claim(player);
                if (claim != null) {
                    claim.body = shell.method_5667();
                    claim.bodyPos = shell.method_24515();
                    claim.recoveryTicks = 0;
                }
            }
            state.detached = true;
            // All in-body mode flags are cleared so none carry over into the detached state.
            state.overdrive = state.protecting = state.deactivated = state.statueMode = false;
            state.recoveryHintPending = state.traderRecoveryHint = false;
            state.canGiveUp = state.coreDeath = false;
            record.traderTicks = 0;
            record.traderReturned = false;
            // Captured before the method_7336 call below changes the mode, so occupy and
            // restoreControl can restore it later.
            record.previousMode = player.field_13974.method_14257().method_8381();
            player.method_6033(Math.max(1, player.method_6063()));
            player.method_6012();
            player.method_5646();
            player.method_7336(class_1934.field_9219);
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0;
            // The extracted core is dropped half a block up with zero velocity, and observe makes
            // the new item entity its holder with location "item".
            if (!physical.method_7960()) {
                class_1542 item = new class_1542(player.method_37908(), player.method_23317(),
                        player.method_23318() + 0.5, player.method_23321(), physical);
                item.method_18799(class_243.field_1353);
                item.method_35190();
                player.method_37908().method_8649(item);
                observe(physical, item, "item");
            }
            state.sync();
            player.field_7512.method_34252();
            GuardianWorldState.get(player.method_5682()).method_80();
            return shell;
        } finally {
            TRANSFERRING.remove(player.method_5667());
        }
    }

    /**
     * The village claim forgets its body before the broken detach, because no shell will exist for
     * it.
     */
    public static void breakBody(class_3222 player) {
        GuardianWorldState.Village claim = GuardianVillages.claim(player);
        if (claim != null) {
            claim.body = null;
            claim.bodyPos = null;
            claim.recoveryTicks = 0;
            claim.rebuildTicks = 0;
        }
        detach(player, true);
        // detach can refuse when already detached or mid-transfer, so the mining hook runs only if
        // the player really ended up detached.
        if (RuneboundGuardian.state(player).detached) PetrificationMining.bodyBroken(player);
        player.method_51469().method_14199(new class_2388(
                        class_2398.field_11217, class_2246.field_10340.method_9564()),
                player.method_23317(), player.method_23318() + 1, player.method_23321(), 80, 0.5, 1, 0.5, 0.15);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.body_broken"), false);
    }

    /**
     * Moves a detached soul into a shell. It requires a live record matching core, a live idle
     * shell (work() == 0), and a shell core that is empty or carries the same record id. It also
     * requires no transfer in progress. It returns true only when the move completes.
     */
    public static boolean occupy(class_3222 player, GuardianShellEntity shell, class_1799 core) {
        GuardianWorldState.Core record = record(player);
        if (record == null || !record.id.equals(id(core)) || record.destroyed ||
                !RuneboundGuardian.state(player).detached || !shell.method_5805() || shell.work() != 0 ||
                (!shell.core.method_7960() && !record.id.equals(id(shell.core))) ||
                !TRANSFERRING.add(player.method_5667())) {
            return false;
        }
        try {
            // Any capture bound to the shell is finished and recovery stopped before the soul
            // leaves its current state.
            if (shell.capture != null) shell.capture.finish();
            GuardianRecovery.stop(player);
            GuardianState state = RuneboundGuardian.state(player);
            // The camera is pointed back at the player and the anchor removed before the move to
            // the shell's position.
            player.method_14224(player);
            removeAnchor(player);
            player.method_14251((class_3218) shell.method_37908(), shell.method_23317(), shell.method_23318(),
                    shell.method_23321(), shell.method_36454(), 0);
            FormAbilityManager.applyForm(player, RuneboundGuardian.FORMS[3]);
            // The shell's saved inventory and accessories are restored before the core is
            // socketed.
            player.method_31548().method_7397(shell.inventory);
            restoreAccessories(player, shell.accessories);
            // One item is split from core and socketed; if no slot accepts it the method gives up
            // here and returns false.
            if (!equip(player, core.method_46651(1))) return false;
            state.detached = false;
            state.deactivated = state.statueMode = false;
            // Energy is capped at 200 on the way back in.
            state.energy = Math.min(200, shell.energy);
            state.weatherTicks = shell.weatherTicks;
            state.canGiveUp = false;
            state.guardianName = record.name;
            state.ritualTicks = 0;
            // Restores the mode saved at detach, with field_9215 as the fallback for an unreadable
            // name.
            player.method_7336(class_1934.method_8378(record.previousMode, class_1934.field_9215));
            // The shell's method_6032 value is clamped between 1 and the player's method_6063: 0.4
            // becomes 1, and 30 against 20 becomes 20.
            player.method_6033(Math.min(player.method_6063(), Math.max(1, shell.method_6032())));
            player.field_6017 = 0;
            update(record, player.method_51469(), "body", player.method_24515(), player.method_5667());
            // A resident shell hands its home to the player: its pedestal and world are written
            // into the player's village binding, reusing an existing claim when there is one.
            if (shell.resident()) {
                shell.releaseHome();
                GuardianWorldState.Village previous = GuardianVillages.claim(player);
                GuardianWorldState.Village binding = previous == null ?
                        new GuardianWorldState.Village() : previous;
                binding.world = shell.method_37908().method_27983();
                binding.pedestal = shell.home();
                GuardianWorldState.get(player.method_5682()).villages.put(player.method_5667(), binding);
                GuardianWorldState.get(player.method_5682()).method_80();
            }
            // The shell's lists and core are emptied before method_31472, so the removed shell no
            // longer holds the items now on the player.
            shell.inventory = new class_2499();
            shell.accessories = new class_2499();
            shell.core = class_1799.field_8037;
            shell.method_31472();
            // A queued recovery hint is shown once, choosing the trader-village or blackout
            // message text.
            if (state.recoveryHintPending) {
                state.recoveryHintPending = false;
                player.method_7353(class_2561.method_43471("message.ssc-extras.guardian." +
                        (state.traderRecoveryHint ? "trader_village" : "blackout_recovery")), false);
            }
            state.traderRecoveryHint = false;
            state.sync();
            refreshName(player);
            player.field_7512.method_34252();
            player.method_7355();
            // Now back in a body, the claim no longer tracks a separate body or rebuild.
            GuardianWorldState.Village claim = GuardianVillages.claim(player);
            if (claim != null) {
                claim.body = null;
                claim.bodyPos = null;
                claim.recoveryTicks = 0;
                claim.rebuildTicks = 0;
            }
            return true;
        } finally {
            TRANSFERRING.remove(player.method_5667());
        }
    }

    /**
     * Searches socket, cursor and every inventory slot, and removes each stack carrying the id.
     * With several matches all are removed but only the last one found is returned; with none it
     * returns the empty stack.
     */
    private static class_1799 takeCore(class_3222 player, UUID id) {
        class_1799 found = class_1799.field_8037;
        class_1799 socket = equipped(player);
        if (id.equals(id(socket))) {
            found = socket;
            equip(player, class_1799.field_8037);
        }
        class_1799 cursor = player.field_7512.method_34255();
        if (id.equals(id(cursor))) {
            found = cursor;
            player.field_7512.method_34254(class_1799.field_8037);
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (id.equals(id(player.method_31548().method_5438(i)))) {
                found = player.method_31548().method_5441(i);
            }
        }
        return found;
    }

    /**
     * Empties every non-empty accessory slot into a list of compounds with Group, Slot, Index and
     * the serialized Stack, which restoreAccessories reads back. It reads from the accessory
     * backend when present, otherwise from the Trinkets accessory IO.
     */
    private static class_2499 takeAccessories(class_1657 player) {
        class_2499 result = new class_2499();
        AccessoryUtils.AccessoryIO io = DrakeEquipment.slots();
        if (io == null) return result;
        Map<class_3545<String, String>, List<class_1799>> slots =
                AccessoryEquipment.backend() != null ? AccessoryEquipment.backend().allSlots(player)
                        : io.getEntitySlots(player);
        for (Map.Entry<class_3545<String, String>, List<class_1799>> entry : slots.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                class_1799 stack = entry.getValue().get(i);
                if (stack.method_7960()) continue;
                class_2487 nbt = new class_2487();
                nbt.method_10582("Group", entry.getKey().method_15442());
                nbt.method_10582("Slot", entry.getKey().method_15441());
                nbt.method_10569("Index", i);
                nbt.method_10566("Stack", stack.method_7953(new class_2487()));
                result.add(nbt);
                io.setEntitySlot(player, entry.getKey().method_15442(),
                        entry.getKey().method_15441(), i, class_1799.field_8037);
            }
        }
        return result;
    }

    /**
     * Each stack returns to its saved group, slot and index when that slot exists and is empty.
     * Otherwise it goes into the main inventory, and if that is full it is passed to method_7328.
     */
    private static void restoreAccessories(class_1657 player, class_2499 list) {
        AccessoryUtils.AccessoryIO io = DrakeEquipment.slots();
        if (io == null) return;
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            class_1799 stack = class_1799.method_7915(nbt.method_10562("Stack"));
            List<class_1799> slots = io.getEntitySlot(player, nbt.method_10558("Group"),
                    nbt.method_10558("Slot"));
            int index = nbt.method_10550("Index");
            if (slots != null && index >= 0 && index < slots.size() &&
                    slots.get(index).method_7960()) {
                io.setEntitySlot(player, nbt.method_10558("Group"), nbt.method_10558("Slot"),
                        index, stack);
            } else if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
    }

    /**
     * Records where any core inside stack currently is, including cores nested in containers. It
     * returns early off the server world or when no core records exist.
     */
    public static void observe(class_1799 stack, class_1297 holder, String location) {
        if (!(holder.method_37908() instanceof class_3218 world) ||
                GuardianWorldState.get(world.method_8503()).cores.isEmpty()) return;
        forEachCore(stack, core -> observeCore(core, holder, location, world), 0);
    }

    /**
     * For item entities it calls method_35190 on the entity for every core found inside. Unlike
     * the other overload it does not check whether any records exist first.
     */
    public static void observe(class_1542 item) {
        if (!(item.method_37908() instanceof class_3218 world)) return;
        forEachCore(item.method_6983(), core -> {
            item.method_35190();
            observeCore(core, item, "item", world);
        }, 0);
    }

    /**
     * Ignores unknown and destroyed records. It also ignores cores whose record still sits in its
     * owner's socket, so a copy seen elsewhere cannot relocate a core that is still worn.
     */
    private static void observeCore(class_1799 core, class_1297 holder, String location,
                                    class_3218 world) {
        GuardianWorldState.Core record = GuardianWorldState.get(world.method_8503()).cores.get(id(core));
        if (record != null && !record.destroyed && !bodyStillHolds(record, world.method_8503())) {
            update(record, world, location, holder.method_24515(), holder.method_5667());
        }
    }

    /**
     * Scans every slot of a block container, nested stacks included, and records the block
     * position with location "block" and no holder.
     */
    public static void observe(class_2586 block) {
        if (!(block.method_10997() instanceof class_3218 world) || !(block instanceof class_1263 container) ||
                GuardianWorldState.get(world.method_8503()).cores.isEmpty()) return;
        for (int i = 0; i < container.method_5439(); i++) {
            forEachCore(container.method_5438(i), stack -> {
                GuardianWorldState.Core record = GuardianWorldState.get(world.method_8503())
                        .cores.get(id(stack));
                if (record != null && !record.destroyed && !bodyStillHolds(record, world.method_8503())) {
                    update(record, world, "block", block.method_11016(), null);
                }
            }, 0);
        }
    }

    /**
     * True only when the record says "body", its owner is online and not detached, and the owner's
     * socket holds this exact core id.
     */
    private static boolean bodyStillHolds(GuardianWorldState.Core core, MinecraftServer server) {
        if (!core.location.equals("body")) return false;
        class_3222 player = server.method_3760().method_14602(core.owner);
        return player != null && !RuneboundGuardian.state(player).detached &&
                core.id.equals(id(equipped(player)));
    }

    /**
     * Only a real change of world, position, location or holder rewrites the record and calls
     * method_80; lastSeen is refreshed on every call. The position is stored via method_10062.
     */
    private static void update(GuardianWorldState.Core record, class_3218 world, String location,
                               class_2338 pos, UUID holder) {
        if (!record.world.equals(world.method_27983()) || !record.pos.equals(pos) ||
                !record.location.equals(location) ||
                !Objects.equals(record.holder, holder)) {
            record.world = world.method_27983();
            record.pos = pos.method_10062();
            record.location = location;
            record.holder = holder;
            GuardianWorldState.get(world.method_8503()).method_80();
        }
        record.lastSeen = world.method_8510();
    }

    /**
     * Visits stack and the stacks nested in it, handing callback each stack that carries a core
     * id; depth is passed straight to NestedItemStacks.visit.
     */
    public static void forEachCore(class_1799 stack, Consumer<class_1799> callback, int depth) {
        NestedItemStacks.visit(stack, item -> id(item) != null, callback, depth);
    }

    /**
     * For each live core found in stack that is not sitting in its owner's socket, it marks the
     * record destroyed and kills the owner if online. An offline owner is handled later by tick,
     * which sees record.destroyed.
     */
    public static void destroyed(class_1799 stack, MinecraftServer server) {
        if (server == null) return;
        forEachCore(stack, core -> {
            GuardianWorldState data = GuardianWorldState.get(server);
            GuardianWorldState.Core record = data.cores.get(id(core));
            if (record == null || record.destroyed || bodyStillHolds(record, server)) return;
            record.destroyed = true;
            data.method_80();
            class_3222 player = server.method_3760().method_14602(record.owner);
            if (player != null) destroyOwner(player);
        }, 0);
    }

    /**
     * Returns control, flags coreDeath, then deals Float.MAX_VALUE damage. The death hook sees the
     * destroyed record and lets the death through; if the record is not yet destroyed, the hook
     * breaks the body instead.
     */
    static void destroyOwner(class_3222 player) {
        GuardianWorldState.Core record = record(player);
        if (record == null) return;
        restoreControl(player, record);
        RuneboundGuardian.state(player).coreDeath = true;
        RuneboundGuardian.state(player).sync();
        player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
    }

    /**
     * Creates and socket-equips a record first if the player has none, so there is always a record
     * to mark destroyed before the owner is killed.
     */
    public static void destroyPackagedSoul(class_3222 player) {
        GuardianWorldState.Core record = record(player);
        if (record == null) {
            initialize(player);
            record = record(player);
        }
        if (record == null) return;
        record.destroyed = true;
        GuardianWorldState.get(player.method_5682()).method_80();
        destroyOwner(player);
    }

    /**
     * Called from the death hook. It marks the record destroyed and discards the core taken out of
     * the player, then clears the player's core id and guardian name.
     */
    private static void invalidate(class_3222 player) {
        GuardianRecovery.stop(player);
        GuardianWorldState.Core record = record(player);
        if (record != null) {
            record.destroyed = true;
            GuardianWorldState.get(player.method_5682()).method_80();
            takeCore(player, record.id);
        }
        restoreControl(player, record);
        GuardianState state = RuneboundGuardian.state(player);
        state.coreId = null;
        state.guardianName = "";
        state.sync();
        refreshName(player);
    }

    /**
     * Cancels an active ritual, stops recovery and resets every detached and recovery flag. The
     * camera, anchor and motion are reset only when the player was detached. A null record falls
     * back to "survival" when restoring the mode.
     */
    private static void restoreControl(class_3222 player, GuardianWorldState.Core record) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village != null && village.ritualTicks > 0) GuardianRitual.cancel(player, village);
        GuardianRecovery.stop(player);
        GuardianState state = RuneboundGuardian.state(player);
        if (state.detached) {
            player.method_14224(player);
            removeAnchor(player);
            // The mode is restored only while method_7325 is true for the player.
            if (player.method_7325()) {
                player.method_7336(class_1934.method_8378(record == null ? "survival" : record.previousMode,
                        class_1934.field_9215));
            }
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0;
        }
        state.detached = false;
        state.deactivated = state.statueMode = false;
        state.ritualTicks = state.ritualGuideId = state.recoveryBlackout = 0;
        state.recoveryHintPending = state.traderRecoveryHint = false;
        state.canGiveUp = false;
    }

    /**
     * Fully unbinds the player: control restored, record marked destroyed, core id and name
     * cleared, and a core-bearing socket emptied. The record is read before restoreControl, which
     * needs its previousMode.
     */
    public static void revert(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Core record = record(player);
        GuardianRecovery.stop(player);
        restoreControl(player, record);
        if (record != null) record.destroyed = true;
        state.coreId = null;
        state.guardianName = "";
        if (id(equipped(player)) != null) equip(player, class_1799.field_8037);
        GuardianWorldState.get(player.method_5682()).method_80();
        state.sync();
        refreshName(player);
    }

    /**
     * Display names are recomputed wherever the guardian name changes.
     */
    private static void refreshName(class_3222 player) {
        PlayerNames.refresh(player);
    }

    // Keeps a detached soul's camera on whatever currently holds its core
    private static void follow(class_3222 player, GuardianWorldState.Core record) {
        // A record pointing at a world the server doesn't have leaves the camera untouched for
        // this tick.
        class_3218 world = player.method_5682().method_3847(record.world);
        if (world == null) return;
        // In the wrong dimension, the soul is moved to the centre of the record's block first.
        if (player.method_37908() != world) {
            player.method_14224(player);
            removeAnchor(player);
            player.method_14251(world, record.pos.method_10263() + 0.5, record.pos.method_10264() + 0.5,
                    record.pos.method_10260() + 0.5, player.method_36454(), player.method_36455());
        }
        // The holder is looked up by UUID in the record's world. For "entity" records it falls
        // back to an online player with that UUID.
        class_1297 holder = record.holder == null ? null : world.method_14190(record.holder);
        if (holder == null && record.location.equals("entity") && record.holder != null) {
            holder = player.method_5682().method_3760().method_14602(record.holder);
        }
        // A soul listed as its own holder takes the core out and drops it at its feet, so the core
        // always has an outside holder to follow.
        if (player.method_5667().equals(record.holder)) {
            class_1799 physical = takeCore(player, record.id);
            holder = null;
            if (!physical.method_7960()) {
                class_1542 item = new class_1542(world, player.method_23317(), player.method_23318(),
                        player.method_23321(), physical);
                item.method_18799(class_243.field_1353);
                item.method_35190();
                world.method_8649(item);
                observe(item);
                holder = item;
            }
        }
        // A holder already in another world only updates the record here; the dimension move
        // happens on the next tick.
        if (holder != null && holder.method_37908() instanceof class_3218 holderWorld && holderWorld != world) {
            update(record, holderWorld, record.location, holder.method_24515(), holder.method_5667());
            return;
        }
        // Aim point: with no holder, the centre of the stored block, raised 0.7 for "block"
        // records. With a holder, its position plus method_5751 for a living entity, or plus 0.25
        // otherwise.
        class_243 target = holder == null ? class_243.method_24953(record.pos)
                .method_1031(0, record.location.equals("block") ? 0.7 : 0, 0) :
                holder.method_19538().method_1031(0, holder instanceof class_1309 ?
                        holder.method_5751() : 0.25, 0);
        // A loaded block holding the core is scanned again, so the record stays accurate or is
        // released when the core leaves.
        if (record.location.equals("block") && world.method_22340(record.pos)) {
            class_2586 block = world.method_8321(record.pos);
            if (block != null) observe(block);
        }
        ItemBoundCamera.follow(player, world, target, holder);
    }

    /**
     * Anchor removal is delegated entirely to ItemBoundCamera.
     */
    private static void removeAnchor(class_3222 player) {
        ItemBoundCamera.remove(player);
    }

}
