/*
 * Keeps each golem-bodied player's soul core in step with a persistent record in
 * GuardianWorldState, and moves the player between wearing that core in a body and a detached
 * state that follows the core wherever it goes. register installs the items, entity types and
 * server hooks. The death hook turns a would-be death into breakBody, which calls detach. detach
 * strips the body into a GuardianShellEntity, or destroys it, and takes the core out; occupy
 * reverses this from a shell. tick runs per player to create missing cores, catch a swapped core
 * and drive follow, while the observe methods feed update with where a core stack was last seen.
 * The TRANSFERRING set stops detach and occupy from overlapping for one player.
 */
package welsario.entities.guardian;

import dev.emi.trinkets.TrinketPlayerScreenHandler;
import dev.emi.trinkets.TrinketsNetwork;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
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
import net.minecraft.class_1937;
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
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.entities.golem.AbstractGolemEntity;
import welsario.entities.golem.AbstractGolemForm;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.Golem;
import welsario.entities.golem.GolemDesignations;
import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationMining;
import welsario.entities.player.ItemBoundCamera;
import welsario.entities.player.PlayerNames;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.events.farm.FarmLabor;
import welsario.events.guardian.GuardianRecovery;
import welsario.events.guardian.GuardianRitual;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;
import welsario.events.rituals.RitualView;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.golem.GolemChiselItem;
import welsario.items.golem.GolemCoreItem;
import welsario.items.inventory.NestedItemStacks;
import welsario.items.inventory.TrackedItemLocations;
import welsario.items.statue.StatueCrates;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

public final class GuardianCores {
    /**
     * Channel id for the give-up packet; the receiver set up in register hands the request to
     * GuardianRecovery.giveUp on the server thread.
     */
    public static final class_2960 GIVE_UP = RuneboundGuardian.id("guardian_give_up");
    /**
     * A plain item with no behaviour of its own; the builder call sets its stack limit to 16.
     */
    public static final class_1792 INACTIVE_CORE = new class_1792(new class_1792.class_1793().method_7889(16));
    public static final GolemCoreItem CORE = new GolemCoreItem();
    public static final GolemChiselItem CHISEL = new GolemChiselItem();
    /**
     * Shell entity type: a 1.1 by 2.7 block box, tracked out to 96 blocks and sent updates every 2
     * ticks.
     */
    public static final class_1299<GuardianShellEntity> SHELL = FabricEntityTypeBuilder.create(class_1311.field_17715, GuardianShellEntity::new).dimensions(class_4048.method_18385(1.1F, 2.7F)).trackRangeBlocks(96).trackedUpdateRate(2).build();
    /**
     * Anchor entity type: a near-point 0.05 box, tracked out to 96 blocks and updated every tick.
     */
    public static final class_1299<GuardianAnchorEntity> ANCHOR = FabricEntityTypeBuilder.create(class_1311.field_17715, GuardianAnchorEntity::new).dimensions(class_4048.method_18385(0.05F, 0.05F))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build();
    /**
     * UUIDs of players whose body is being swapped right now. detach and occupy add the UUID on
     * entry and remove it in their finally blocks. A second transfer is refused while the first
     * runs, and tick and finishCarvedBody also skip their work while it is present.
     */
    private static final Set<UUID> TRANSFERRING = new HashSet<>();
    /**
     * Fixed modifier id, so setSlotEnabled always finds and replaces the same slot modifier
     * instead of stacking a new one on each call.
     */
    private static final UUID SLOT_VISIBILITY = UUID.fromString("eadf266f-0e09-4370-951b-6ab1ebc42ad1");
    /**
     * True only when Trinkets is loaded and tclayer is not. setSlotEnabled then sends its own sync
     * packet, beforeSpawn refreshes the screen handler, and equip skips its markUpdate call.
     */
    private static final boolean NATIVE_TRINKETS = FabricLoader.getInstance().isModLoaded("trinkets") && !FabricLoader.getInstance().isModLoaded("tclayer");

    private GuardianCores() {}

    /**
     * Must run once during mod start-up, before any player joins, because it registers the items,
     * entity types and attributes that the rest of the class relies on.
     */
    public static void register() {
        // Packets arrive off the main thread, so server.execute moves the give-up onto the server
        // thread.
        ServerPlayNetworking.registerGlobalReceiver(GIVE_UP, (server, player, handler, buf, response) -> server.execute(() -> GuardianRecovery.giveUp(player)));
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("inactive_golem_core"), INACTIVE_CORE);
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("golem_core"), CORE);
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("golem_chisel"), CHISEL);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(CHISEL));
        class_2378.method_10230(class_7923.field_41177, RuneboundGuardian.id("guardian_shell"), SHELL);
        class_2378.method_10230(class_7923.field_41177, RuneboundGuardian.id("guardian_anchor"), ANCHOR);
        FabricDefaultAttributeRegistry.register(SHELL, GuardianShellEntity.attributes());
        // Gives golem residents reloaded from disk a chance to restore their runtime links.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof AbstractGolemEntity golem) golem.residentLoaded();
        });
        AccessoryEquipment.register(CORE);
        // Returning false cancels the death. Players without a core socket die as usual. A
        // socketed player with a destroyed core is cleared by invalidate and allowed to die. A
        // detached soul is healed to full and survives. Any other socketed player keeps living,
        // but the body breaks.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof class_3222 player && Golem.hasCoreSocket(player)) {
                GuardianState state = RuneboundGuardian.state(player);
                GuardianWorldState.Core core = record(player);
                if (core != null && core.destroyed) {
                    invalidate(player);
                    return true;
                }
                if (state.detached) {
                    player.method_6033(player.method_6063());
                    return false;
                }
                // A record must exist before breakBody, because detach takes the core by the
                // record's id.
                if (core == null) initialize(player);
                breakBody(player);
                return false;
            }
            return true;
        });
        UseEntityCallback.EVENT.register((actor, world, hand, target, hit) -> {
            // The chisel is handled first for any target, so held chisels never reach the
            // core-insertion path below.
            if (actor.method_5998(hand).method_31574(CHISEL)) return CHISEL.use(actor, target, hand);
            // Core insertion applies only between two non-spectating players using the main hand.
            if (target instanceof class_3222 guardian && actor instanceof class_3222 && !actor.method_7325() && hand == class_1268.field_5808) {
                class_1799 held = actor.method_5998(hand);
                // An invalid or destroyed core, or a target locked in combat, falls through with
                // the neutral result, so other handlers may still act.
                if (!held.method_31574(CORE) || !valid(actor.method_5682(), held) || GuardianCombat.locked(guardian)) return class_1269.field_5811;
                Golem golem = Golem.of(guardian);
                if (golem == null || !golem.hasCoreSocket()) return class_1269.field_5811;
                // The result depends only on whether the target's golem accepted the core.
                return golem.insertCore(held) ? class_1269.field_5812 : class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        // After disconnect no camera anchor is left behind and recovery is suspended, not stopped,
        // so it can carry on later.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            removeAnchor(handler.field_14140);
            GuardianRecovery.suspend(handler.field_14140);
        });
        // Slot visibility is recomputed on join and after respawn, because the body, and so the
        // socket, may differ from the last session.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> updateSlot(handler.field_14140));
        ServerPlayerEvents.AFTER_RESPAWN.register((old, updated, alive) -> updateSlot(updated));
    }

    /**
     * The core slot is shown only while the current body has a core socket.
     */
    public static void updateSlot(class_1657 player) {
        setSlotEnabled(player, Golem.hasCoreSocket(player));
    }

    /**
     * Refreshes the native Trinkets slot layout only when no other accessory backend is in use.
     */
    public static void beforeSpawn(class_3222 player) {
        updateSlot(player);
        if (AccessoryEquipment.backend() == null && NATIVE_TRINKETS && player.field_7498 instanceof TrinketPlayerScreenHandler handler) handler.trinkets$updateTrinketSlots(false);
    }

    /**
     * Only runs on the server. Shows or hides the single core slot with a slot-count modifier: 0
     * leaves the slot, -1 removes it. The configured accessory backend, when present, gets the
     * change directly; otherwise the Trinkets chest/core inventory is edited.
     */
    public static void setSlotEnabled(class_1657 player, boolean enabled) {
        if (player.method_37908().field_9236) return;
        double amount = enabled ? 0.0 : -1.0;
        if (AccessoryEquipment.backend() != null) {
            AccessoryEquipment.backend().setSlotModifier(player, "core", SLOT_VISIBILITY, amount);
            return;
        }
        TrinketsApi.getTrinketComponent(player).ifPresent(component -> {
            Map<String, TrinketInventory> group = component.getInventory().get("chest");
            TrinketInventory inventory = group == null ? null : group.get("core");
            if (inventory == null) return;
            class_1322 current = inventory.getModifiers().get(SLOT_VISIBILITY);
            // Stops when nothing would change. Example: hiding with an existing modifier of -1
            // returns here, and showing with no modifier returns here too.
            if (current != null && current.method_6186() == amount || current == null && amount == 0.0) return;
            // The old modifier is removed first so at most one exists under SLOT_VISIBILITY;
            // showing the slot simply leaves it removed.
            inventory.removeModifier(SLOT_VISIBILITY);
            if (amount != 0.0) inventory.addPersistentModifier(new class_1322(SLOT_VISIBILITY, "Guardian core slot", amount, class_1322.class_1323.field_6328));
            inventory.update();
            if (!NATIVE_TRINKETS) return;
            // Sends the Trinkets sync layout by hand: entity id, a compound holding the slot's
            // sync tag under "chest/core", then an empty compound. Players whose network handler
            // is not yet set are skipped.
            if (player instanceof class_3222 server && server.field_13987 != null) {
                class_2540 buffer = PacketByteBufs.create();
                class_2487 inventories = new class_2487();
                inventories.method_10566("chest/core", inventory.getSyncTag());
                buffer.writeInt(player.method_5628());
                buffer.method_10794(inventories);
                buffer.method_10794(new class_2487());
                ServerPlayNetworking.send(server, TrinketsNetwork.SYNC_INVENTORY, buffer);
            }
            // Rebuilds the slots of the player's open Trinkets screen so the shown slot count
            // matches at once.
            if (player.field_7498 instanceof TrinketPlayerScreenHandler menu) menu.trinkets$updateTrinketSlots(false);
        });
    }

    /**
     * Returns the soul id only for CORE stacks that carry a "GuardianCore" UUID. Empty stacks,
     * inactive cores and untagged cores all give null, which other methods use as "not a core".
     */
    public static UUID id(class_1799 stack) {
        return stack.method_31574(CORE) && stack.method_7985() && stack.method_7969().method_25928("GuardianCore") ? stack.method_7969().method_25926("GuardianCore") : null;
    }

    /**
     * Looks the record up by the player's coreId. It is null when there is no id, no server
     * (client side) or no stored record; a destroyed record is still returned.
     */
    public static GuardianWorldState.Core record(class_1657 player) {
        UUID id = RuneboundGuardian.state(player).coreId;
        return id == null || player.method_5682() == null ? null : GuardianWorldState.get(player.method_5682()).cores.get(id);
    }

    /**
     * Remembers where a drake golem last used a pedestal, so the core record can point back to it.
     */
    public static void rememberDrakePedestal(class_3222 player, class_2338 pedestal) {
        if (!DrakeGolem.is(player) || RuneboundGuardian.state(player).detached) return;
        class_5321<class_1937> dimension = player.method_37908().method_27983();
        FarmStalls.Claim farm = FarmStalls.claim(player);
        // && binds tighter than ||, so a pedestal inside the player's own claimed farm, in the
        // same dimension, is ignored, as is one inside any farm site.
        if (farm != null && farm.world().equals(dimension) && farm.farm().contains(pedestal) || FarmSite.containing(player.method_51469(), pedestal) != null) return;
        GuardianWorldState.Core core = record(player);
        if (core == null) {
            initialize(player);
            core = record(player);
        }
        // Stores an immutable copy of the position tied to the dimension. The state is marked for
        // saving only when the record is live and the pedestal changed.
        class_4208 position = class_4208.method_19443(dimension, pedestal.method_10062());
        if (!core.destroyed && !position.equals(core.drakePedestal)) {
            core.drakePedestal = position;
            GuardianWorldState.get(player.method_5682()).method_80();
        }
    }

    /**
     * Releasing may create a record, while clearing only touches an existing one. Either way the
     * state is saved only on a real change.
     */
    public static void setFarmRelease(class_3222 player, boolean released) {
        GuardianWorldState.Core core = released ? create(player) : record(player);
        if (core != null && core.releasedFromFarm != released) {
            core.releasedFromFarm = released;
            GuardianWorldState.get(player.method_5682()).method_80();
        }
    }

    /**
     * Valid means the stack names a stored record that is not destroyed; a null server also gives
     * false.
     */
    public static boolean valid(MinecraftServer server, class_1799 stack) {
        UUID id = id(stack);
        if (id == null || server == null) return false;
        GuardianWorldState.Core core = GuardianWorldState.get(server).cores.get(id);
        return core != null && !core.destroyed;
    }

    /**
     * Returns the core owner only while that owner is online and the core is valid.
     */
    public static class_3222 owner(MinecraftServer server, class_1799 stack) {
        if (!valid(server, stack)) return null;
        return server.method_3760().method_14602(GuardianWorldState.get(server).cores.get(id(stack)).owner);
    }

    /**
     * Builds a fresh core stack whose tags match the record, so id(stack) returns core.id for it.
     */
    public static class_1799 stack(GuardianWorldState.Core core) {
        class_1799 stack = new class_1799(CORE);
        class_2487 nbt = stack.method_7948();
        nbt.method_25927("GuardianCore", core.id);
        nbt.method_25927("SoulOwner", core.owner);
        nbt.method_10582("GuardianName", core.name);
        return stack;
    }

    /**
     * Reads the first stack of the "core" slot. Trinkets groups it under "chest"; the other
     * backend uses an empty group. When no accessory slots exist it returns the empty stack, which
     * id maps to null.
     */
    public static class_1799 equipped(class_1657 player) {
        AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
        if (slots == null) return class_1799.field_8037;
        List<class_1799> stacks = slots.getEntitySlot(player, AccessoryEquipment.backend() == null ? "chest" : "", "core");
        return stacks == null || stacks.isEmpty() ? class_1799.field_8037 : stacks.get(0);
    }

    /**
     * Writes index 0 of the core slot and pushes the change to the player's open screen. It
     * returns false when the slot is missing or hidden, for example before updateSlot has shown
     * it.
     */
    private static boolean equip(class_1657 player, class_1799 stack) {
        AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
        if (slots == null) return false;
        String group = AccessoryEquipment.backend() == null ? "chest" : "";
        List<class_1799> current = slots.getEntitySlot(player, group, "core");
        if (current == null || current.isEmpty()) return false;
        slots.setEntitySlot(player, group, "core", 0, stack);
        if (AccessoryEquipment.backend() == null && !NATIVE_TRINKETS) TrinketsApi.getTrinketComponent(player).ifPresent(component -> component.getInventory().get("chest").get("core").markUpdate());
        player.field_7512.method_7623();
        return true;
    }

    /**
     * A drake body gets the "Drake #" prefix; any other body gets "Guardian #".
     */
    public static GuardianWorldState.Core create(class_3222 player) {
        return create(player, DrakeGolem.is(player) ? "Drake #" : "Guardian #");
    }

    /**
     * An existing live record is returned unchanged. Otherwise a new record gets a random id; the
     * player is both owner and holder, and the current position and game mode are stored. Pointing
     * the player's coreId at the new id leaves any older destroyed record in the map.
     */
    private static GuardianWorldState.Core create(class_3222 player, String designation) {
        GuardianWorldState.Core existing = record(player);
        if (existing != null && !existing.destroyed) return existing;
        GuardianWorldState state = GuardianWorldState.get(player.method_5682());
        GuardianWorldState.Core core = new GuardianWorldState.Core();
        core.id = UUID.randomUUID();
        core.owner = player.method_5667();
        core.holder = player.method_5667();
        core.world = player.method_37908().method_27983();
        core.pos = player.method_24515();
        core.previousMode = player.field_13974.method_14257().method_8381();
        FarmStalls.Claim farm = FarmStalls.claim(player);
        // A farm claim supplies the full name; otherwise the prefix is joined to the designation
        // reserved for this player, such as "Guardian #" followed by that text.
        core.name = farm == null ? designation + GolemDesignations.reserve(player.method_5682(), player.method_5667(), "", player.method_6051()) : farm.designation();
        state.cores.put(core.id, core);
        state.method_80();
        RuneboundGuardian.state(player).coreId = core.id;
        return core;
    }

    /**
     * Creates or reuses the record and puts its core into the body's slot. updateSlot runs first
     * so the slot exists. It throws if the core still cannot be equipped, so callers only reach it
     * for socketed bodies.
     */
    public static void initialize(class_3222 player) {
        updateSlot(player);
        GuardianWorldState.Core core = create(player);
        GuardianState state = RuneboundGuardian.state(player);
        if (!equip(player, stack(core))) throw new IllegalStateException("Golem requires its registered core accessory slot");
        state.guardianName = core.name;
        state.sync();
        refreshName(player);
    }

    public static void tick(class_3222 player) {
        // Runs each server tick per player; dead players are skipped so nothing acts on them
        // before respawn.
        if (!player.method_5805()) return;
        GuardianState state = RuneboundGuardian.state(player);
        // A detached soul with no record has nothing to follow, so control is restored and its
        // identity cleared.
        if (state.detached && record(player) == null) {
            restoreControl(player, null);
            state.coreId = null;
            state.guardianName = "";
            state.sync();
            refreshName(player);
        }
        // A socketed body that has never had a core gets one automatically.
        if (Golem.hasCoreSocket(player) && state.coreId == null && !state.detached) initialize(player);
        GuardianWorldState.Core core = record(player);
        if (core == null) return;
        if (core.destroyed) {
            destroyOwner(player);
            return;
        }
        // While a transfer runs, takeCore may have emptied the slot on purpose, so the worn-core
        // check waits until TRANSFERRING is clear.
        if (!state.detached && Golem.hasCoreSocket(player) && !TRANSFERRING.contains(player.method_5667())) {
            class_1799 worn = equipped(player);
            // The slot no longer holds this soul's core, for example it is empty or holds another
            // soul's core. The body is left as a shell, and if the worn stack was a valid core the
            // shell takes it in.
            if (!core.id.equals(id(worn))) {
                // Copied before the slot is cleared, because clearing would drop the only
                // reference.
                class_1799 replacement = worn.method_7972();
                equip(player, class_1799.field_8037);
                GuardianShellEntity abandoned = detach(player, false);
                if (abandoned != null && valid(player.method_5682(), replacement)) abandoned.insertCore(replacement);
                return;
            }
            // Records that the core sits in the body at the player's position, with the player as
            // holder.
            update(core, player.method_51469(), "body", player.method_24515(), player.method_5667());
        }
        if (!state.detached) return;
        // While a ritual runs, the camera returns to the player, the anchor goes, and motion and
        // fall distance are zeroed, so the soul stays put.
        if (state.ritualTicks > 1 || RitualView.active(player)) {
            if (player.method_14242() != player) player.method_14224(player);
            removeAnchor(player);
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0F;
            return;
        }
        follow(player, core);
        // A negative stage skips the village lookup. Recovery ticks only when there is no claim or
        // the claim's ritual is not counting.
        GuardianWorldState.Village claim = RuneboundGuardian.stage(player) >= 0 ? GuardianVillages.claim(player) : null;
        if (claim == null || claim.ritualTicks == 0) GuardianRecovery.tick(player, claim);
    }

    public static boolean extract(class_3222 player) {
        return extract(player, null) != null;
    }

    /**
     * Extraction needs a live, non-spectating, attached socketed player, with no ritual,
     * soulbinding or crate packing under way. The player must own the stored live core and be
     * wearing exactly that core.
     */
    public static boolean canExtract(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Core core = record(player);
        return player.method_5805() && !player.method_7325() && Golem.hasCoreSocket(player) && !state.detached
                && state.ritualTicks <= 0 && !RitualView.active(player) && !DrakeSoulbinding.ritualActive(player)
                && !StatueCrates.packed(player)
                && core != null && !core.destroyed && core.owner.equals(player.method_5667()) && core.id.equals(id(equipped(player)));
    }

    // Leaves this body as a shell and seats the offered core of another detached soul in it.
    static boolean replaceCore(class_3222 player, class_1799 incoming) {
        // The incoming core must belong to a different online player who is detached and whose
        // coreId matches the stack. Only then is this body left as a shell for it.
        if (!canExtract(player) || GuardianCombat.locked(player)) return false;
        class_3222 owner = owner(player.method_5682(), incoming);
        if (owner == null || owner == player) return false;
        GuardianState state = RuneboundGuardian.state(owner);
        if (!state.detached || !Objects.equals(state.coreId, id(incoming))) return false;
        GuardianShellEntity shell = detach(player, false);
        return shell != null && shell.insertCore(incoming);
    }

    /**
     * Same checks as canExtract, then a detach facing the player's current yaw, with the taken
     * core handed to storeResidue when one is given.
     */
    public static GuardianShellEntity extract(class_3222 player, Consumer<class_1799> storeResidue) {
        return canExtract(player) ? detach(player, false, player.method_36454(), storeResidue) : null;
    }

    public static void designateDrake(class_3222 player) {
        GuardianWorldState.Core core = record(player);
        // canExtract already fails without a record, so core is never null by the time its name is
        // read.
        if (!DrakeGolem.is(player) || !canExtract(player) || !core.name.startsWith("Guardian #")) return;
        // Keeps the number: "Guardian #12" becomes "Drake #12".
        core.name = "Drake #" + core.name.substring("Guardian #".length());
        // canExtract proved the worn stack is this core, so its tag is renamed to match the
        // record.
        equipped(player).method_7948().method_10582("GuardianName", core.name);
        GuardianState state = RuneboundGuardian.state(player);
        state.guardianName = core.name;
        state.sync();
        GuardianWorldState.get(player.method_5682()).method_80();
        refreshName(player);
    }

    public static GuardianShellEntity detach(class_3222 player, boolean destroyBody) {
        return detach(player, destroyBody, player.method_36454(), null);
    }

    public static GuardianShellEntity sealForRitual(class_3222 player, Consumer<class_1799> storeResidue) {
        return sealForRitual(player, player.method_36454(), storeResidue);
    }

    /**
     * A required consumer means the core is always handed over to it rather than dropped in the
     * world.
     */
    public static GuardianShellEntity sealForRitual(class_3222 player, float yaw, Consumer<class_1799> storeResidue) {
        Objects.requireNonNull(storeResidue);
        return detach(player, false, yaw, storeResidue);
    }

    /**
     * Only for a stone player who is attached and has no record yet. It creates a "Drake #" record
     * and gives its core stack to the consumer, without changing the body.
     */
    public static boolean sealPetrifiedDrake(class_3222 player, Consumer<class_1799> storeResidue) {
        Objects.requireNonNull(storeResidue);
        if (!Petrification.stone(player) || record(player) != null || RuneboundGuardian.state(player).detached) return false;
        class_1799 core = stack(create(player, "Drake #"));
        storeResidue.accept(core);
        RuneboundGuardian.state(player).sync();
        return true;
    }

    /**
     * Needs a stone, attached player not already transferring, whose live record matches
     * expectedCore and is no longer in the "body" location. The player is then turned into the
     * drake form and detached facing the petrified body's yaw.
     */
    public static GuardianShellEntity finishCarvedBody(class_3222 player, class_1799 expectedCore) {
        GuardianWorldState.Core core = record(player);
        if (!Petrification.stone(player) || RuneboundGuardian.state(player).detached || TRANSFERRING.contains(player.method_5667())
                || core == null || core.destroyed || !core.id.equals(id(expectedCore)) || core.location.equals("body")) return null;
        float yaw = Petrification.state(player).bodyYaw;
        TransformManager.immediatelyTransform(player, DrakeGolem.FORM);
        DrakeGolemBody.get(player).appearance(false, false, false);
        return detach(player, false, yaw, null);
    }

    /**
     * Core of every detach path: takes the core and accessories, builds or skips the shell, and
     * turns the player into a detached soul. It returns the shell, or null when destroyBody is
     * true or the call is refused.
     */
    private static GuardianShellEntity detach(class_3222 player, boolean destroyBody, float yaw, Consumer<class_1799> storeResidue) {
        GuardianState state = RuneboundGuardian.state(player);
        // A failed add means another transfer for this player is running, so the call is refused.
        if (state.detached || !TRANSFERRING.add(player.method_5667())) return null;
        try {
            GuardianWorldState.Core core = create(player);
            GuardianVillages.stopProtecting(player);
            GuardianVillages.stopRepair(player);
            // A sleeping body is woken before it is emptied.
            if (player.method_6113()) player.method_18400();
            // Pulls every physical copy of this core off the player: the slot, the cursor and the
            // inventory.
            class_1799 takenCore = takeCore(player, core.id);
            // With a consumer, no physical core found, and a record outside "body", the core is
            // elsewhere, so no shell is made and null is returned.
            if (storeResidue != null && takenCore.method_7960() && !core.location.equals("body")) return null;
            player.method_7346();
            // The record said "body" but no stack was found, so it becomes a loose "item" with no
            // holder.
            if (takenCore.method_7960() && core.location.equals("body")) update(core, player.method_51469(), "item", player.method_24515(), null);
            GuardianShellEntity body = destroyBody ? null : SHELL.method_5883(player.method_51469());
            if (body != null) body.captureForm(player);
            // For drakes with a farm claim, the farm's vessel fields point to the new shell, or
            // record that the body broke.
            FarmStalls.Claim farm = DrakeGolem.is(player) ? FarmStalls.claim(player) : null;
            if (farm != null) {
                FarmLabor.interrupt(player);
                core.farmVessel = body == null ? null : body.method_5667();
                core.farmVesselBroken = destroyBody;
                core.farmReplacement = false;
                core.farmCrate = null;
            }
            // Every worn accessory is moved into a list of Group/Slot/Index/Stack entries,
            // clearing each slot.
            class_2499 worn = takeAccessories(player);
            if (destroyBody) {
                // With the body destroyed, the inventory and each stored accessory are dropped
                // into the world instead of kept.
                player.method_31548().method_7388();
                for (int i = 0; i < worn.size(); i++) player.method_7328(class_1799.method_7915(worn.method_10602(i).method_10562("Stack")), true);
            } else {
                // The shell takes the player's position and the given yaw in all four rotation
                // fields, with pitch 0.
                body.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), yaw, 0.0F);
                body.field_6241 = yaw;
                body.field_6259 = yaw;
                body.field_6283 = yaw;
                body.field_6220 = yaw;
                body.formerOwner = player.method_5667();
                body.stage(AbstractGolemForm.stage(player));
                body.restoreEnergy(state.energy);
                body.weatherTicks = state.weatherTicks;
                // The shell keeps the body's health, but never less than 1.
                body.method_6033(Math.max(1.0F, player.method_6032()));
                body.method_5665(player.method_5477());
                // The inventory is written into the shell and then cleared from the player, so the
                // items exist only in the shell.
                body.inventory = player.method_31548().method_7384(new class_2499());
                body.accessories = worn;
                body.bodyParts(BodyMorphState.get(player).snapshot());
                player.method_31548().method_5448();
                player.method_51469().method_8649(body);
                // A village claim is repointed at the new shell and its recovery counter
                // restarted.
                GuardianWorldState.Village village = GuardianVillages.claim(player);
                if (village != null) {
                    village.body = body.method_5667();
                    village.bodyPos = body.method_24515();
                    village.recoveryTicks = 0;
                }
            }
            // The soul starts detached with every body-only mode and hint switched off.
            state.detached = true;
            state.overdrive = false;
            state.protecting = false;
            state.deactivated = false;
            state.statueMode = false;
            // Reading an empty snapshot clears the player's body morph; the shell kept the real
            // one.
            BodyMorphState.get(player).readSnapshot(new class_2487());
            BodyMorphState.get(player).sync(player);
            state.recoveryHintPending = false;
            state.traderRecoveryHint = false;
            state.canGiveUp = false;
            state.coreDeath = false;
            core.traderTicks = 0;
            core.traderReturned = false;
            core.farmReturnByPlayer = false;
            // Saves the game mode in force now, replacing the value create stored, so occupy and
            // restoreControl can return to it.
            core.previousMode = player.field_13974.method_14257().method_8381();
            player.method_6033(Math.max(1.0F, player.method_6063()));
            player.method_6012();
            player.method_5646();
            player.method_7336(class_1934.field_9219);
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0F;
            // The consumer gets the taken core, or a stack rebuilt from the record when none was
            // found. Without a consumer, a found core is dropped half a block up with no velocity
            // and recorded as an "item".
            if (storeResidue != null) storeResidue.accept(takenCore.method_7960() ? stack(core) : takenCore);
            else if (!takenCore.method_7960()) {
                class_1542 item = new class_1542(player.method_37908(), player.method_23317(), player.method_23318() + 0.5, player.method_23321(), takenCore);
                item.method_18799(class_243.field_1353);
                item.method_35190();
                player.method_37908().method_8649(item);
                observe(takenCore, item, "item");
            }
            state.sync();
            player.field_7512.method_34252();
            GuardianWorldState.get(player.method_5682()).method_80();
            return body;
        } finally {
            // Runs on every exit, including the early null return and any exception, so the player
            // can transfer again later.
            TRANSFERRING.remove(player.method_5667());
        }
    }

    /**
     * Clears the village body pointers first, because the body will not become a shell.
     */
    public static void breakBody(class_3222 player) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village != null) {
            village.body = null;
            village.bodyPos = null;
            village.recoveryTicks = 0;
            village.rebuildTicks = 0;
        }
        detach(player, true);
        // Petrification mining is told whenever the player ends up detached, whether this call or
        // an earlier one detached it.
        if (RuneboundGuardian.state(player).detached) PetrificationMining.bodyBroken(player);
        // 80 stone block particles around the body's middle, then a message to the player.
        player.method_51469().method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()), player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 80, 0.5, 1.0, 0.5, 0.15);
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.body_broken"), false);
    }

    /**
     * Moves a detached soul into a shell. The soul's live core must match the stack, and the shell
     * must be alive, idle (work() == 0) and either empty or holding this same core.
     */
    public static boolean occupy(class_3222 player, GuardianShellEntity body, class_1799 stack) {
        GuardianWorldState.Core core = record(player);
        if (core == null || !core.id.equals(id(stack)) || core.destroyed || !RuneboundGuardian.state(player).detached
                || !body.method_5805() || body.work() != 0
                || (!body.core.method_7960() && !core.id.equals(id(body.core)))
                || !TRANSFERRING.add(player.method_5667())) return false;
        try {
            // Any capture still running on the shell is finished before the player takes it over.
            if (body.capture != null) body.capture.finish();
            GuardianRecovery.stop(player);
            GuardianState state = RuneboundGuardian.state(player);
            // The camera and anchor are reset before the teleport, so the player is not dragged
            // back to the old follow point.
            player.method_14224(player);
            removeAnchor(player);
            player.method_14251((class_3218) body.method_37908(), body.method_23317(), body.method_23318(), body.method_23321(), body.method_36454(), 0.0F);
            TransformManager.immediatelyTransform(player, body.bodyForm());
            body.restoreForm(player);
            // Shows the core slot before equip, which would fail while it is hidden.
            updateSlot(player);
            player.method_31548().method_7397(body.inventory);
            // Each accessory goes back to its old slot when free; otherwise it goes to the
            // inventory, or is dropped.
            restoreAccessories(player, body.accessories);
            // Only a one-item copy of the stack is equipped.
            if (!equip(player, stack.method_46651(1))) return false;
            BodyMorphState.get(player).readSnapshot(body.bodyParts().snapshot());
            BodyMorphState.get(player).sync(player);
            state.detached = false;
            state.deactivated = false;
            state.statueMode = false;
            // Shell energy is clamped to the player's capacity.
            state.energy = GuardianEnergy.clamp(body.energy(), state.capacity());
            state.weatherTicks = body.weatherTicks;
            state.canGiveUp = false;
            state.guardianName = core.name;
            state.ritualTicks = 0;
            core.farmVessel = null;
            core.farmVesselBroken = false;
            core.farmReplacement = false;
            core.farmCrate = null;
            // Returns to the saved game mode, using the second argument when the saved name does
            // not parse.
            player.method_7336(class_1934.method_8378(core.previousMode, class_1934.field_9215));
            core.farmReturnByPlayer = false;
            // Shell health, at least 1 and at most the player's max. Example: shell 0.5, max 20
            // gives 1; shell 30 gives 20.
            player.method_6033(Math.min(player.method_6063(), Math.max(1.0F, body.method_6032())));
            player.field_6017 = 0.0F;
            update(core, player.method_51469(), "body", player.method_24515(), player.method_5667());
            // A resident shell gives up its home, and the player's village record is created or
            // reused to point at that home pedestal.
            if (body.resident()) {
                body.releaseHome();
                GuardianWorldState.Village village = GuardianVillages.claim(player);
                if (village == null) village = new GuardianWorldState.Village();
                village.world = body.method_37908().method_27983();
                village.pedestal = body.home();
                GuardianWorldState.get(player.method_5682()).villages.put(player.method_5667(), village);
                GuardianWorldState.get(player.method_5682()).method_80();
                player.method_51469().method_8448();
            }
            // The shell is emptied before removal, so it no longer holds copies of what was just
            // moved to the player.
            body.inventory = new class_2499();
            body.accessories = new class_2499();
            body.core = class_1799.field_8037;
            body.method_31472();
            // A pending hint is shown once, as either the trader or the blackout message.
            if (state.recoveryHintPending) {
                state.recoveryHintPending = false;
                player.method_7353(class_2561.method_43471("message.ssc-extras.guardian." + (state.traderRecoveryHint ? "trader_village" : "blackout_recovery")), false);
            }
            state.traderRecoveryHint = false;
            state.sync();
            refreshName(player);
            player.field_7512.method_34252();
            player.method_7355();
            // The player now has a body again, so the village no longer tracks a separate one.
            GuardianWorldState.Village village = GuardianVillages.claim(player);
            if (village != null) {
                village.body = null;
                village.bodyPos = null;
                village.recoveryTicks = 0;
                village.rebuildTicks = 0;
            }
            return true;
        } finally {
            TRANSFERRING.remove(player.method_5667());
        }
    }

    /**
     * Searches the core slot, the cursor and every inventory slot, removing each stack with this
     * id. If copies sit in more than one place, all are removed and the last one found is
     * returned.
     */
    private static class_1799 takeCore(class_3222 player, UUID id) {
        class_1799 found = class_1799.field_8037;
        class_1799 worn = equipped(player);
        if (id.equals(id(worn))) {
            found = worn;
            equip(player, class_1799.field_8037);
        }
        class_1799 cursor = player.field_7512.method_34255();
        if (id.equals(id(cursor))) {
            found = cursor;
            player.field_7512.method_34254(class_1799.field_8037);
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (id.equals(id(player.method_31548().method_5438(i)))) found = player.method_31548().method_5441(i);
        }
        return found;
    }

    /**
     * Covers every slot the backend reports. Each non-empty stack is saved with its group, slot
     * name and index, then its slot is cleared.
     */
    private static class_2499 takeAccessories(class_1657 player) {
        class_2499 stored = new class_2499();
        AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
        if (slots == null) return stored;
        Map<class_3545<String, String>, List<class_1799>> all = AccessoryEquipment.backend() != null ? AccessoryEquipment.backend().allSlots(player) : slots.getEntitySlots(player);
        for (Map.Entry<class_3545<String, String>, List<class_1799>> entry : all.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                class_1799 stack = entry.getValue().get(i);
                if (stack.method_7960()) continue;
                class_2487 nbt = new class_2487();
                nbt.method_10582("Group", entry.getKey().method_15442());
                nbt.method_10582("Slot", entry.getKey().method_15441());
                nbt.method_10569("Index", i);
                nbt.method_10566("Stack", stack.method_7953(new class_2487()));
                stored.add(nbt);
                slots.setEntitySlot(player, entry.getKey().method_15442(), entry.getKey().method_15441(), i, class_1799.field_8037);
            }
        }
        return stored;
    }

    /**
     * Uses the stored index only when the slot still exists, is in range and is empty. Example:
     * index 2 in a slot list of size 2 goes to the inventory instead.
     */
    private static void restoreAccessories(class_1657 player, class_2499 stored) {
        AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
        if (slots == null) return;
        for (int i = 0; i < stored.size(); i++) {
            class_2487 nbt = stored.method_10602(i);
            class_1799 stack = class_1799.method_7915(nbt.method_10562("Stack"));
            List<class_1799> current = slots.getEntitySlot(player, nbt.method_10558("Group"), nbt.method_10558("Slot"));
            int slot = nbt.method_10550("Index");
            if (current != null && slot >= 0 && slot < current.size() && current.get(slot).method_7960()) slots.setEntitySlot(player, nbt.method_10558("Group"), nbt.method_10558("Slot"), slot, stack);
            else if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        }
    }

    /**
     * Skipped off the server and in worlds with no core records, so ordinary stacks cost nothing
     * to observe.
     */
    public static void observe(class_1799 stack, class_1297 holder, String location) {
        if (!(holder.method_37908() instanceof class_3218 world) || GuardianWorldState.get(world.method_8503()).cores.isEmpty()) return;
        TrackedItemLocations.observe(stack, holder, location, true, false);
    }

    /**
     * Records a dropped item entity's stack at the "item" location.
     */
    public static void observe(class_1542 item) {
        if (!(item.method_37908() instanceof class_3218 world)) return;
        TrackedItemLocations.observe(item.method_6983(), item, "item", true, false);
    }

    /**
     * Ignored for unknown or destroyed cores, and while the owner's body still holds the core. A
     * player other than the owner who holds it sets farmReturnByPlayer once.
     */
    public static void observeIdentity(UUID id, class_1297 holder, String location) {
        if (!(holder.method_37908() instanceof class_3218 world)) return;
        GuardianWorldState.Core core = GuardianWorldState.get(world.method_8503()).cores.get(id);
        if (core == null || core.destroyed || bodyStillHolds(core, world.method_8503())) return;
        if (holder instanceof class_1657 player && !core.owner.equals(player.method_5667()) && !core.farmReturnByPlayer) {
            core.farmReturnByPlayer = true;
            GuardianWorldState.get(world.method_8503()).method_80();
        }
        update(core, world, location, holder.method_24515(), holder.method_5667());
    }

    /**
     * Scans each slot of a block inventory, nested stacks included from depth 0, and moves any
     * live core to the block's position with no holder.
     */
    public static void observe(class_2586 block) {
        if (!(block.method_10997() instanceof class_3218 world) || !(block instanceof class_1263 inventory) || GuardianWorldState.get(world.method_8503()).cores.isEmpty()) return;
        for (int i = 0; i < inventory.method_5439(); i++) forEachCore(inventory.method_5438(i), stack -> {
            GuardianWorldState.Core core = GuardianWorldState.get(world.method_8503()).cores.get(id(stack));
            if (core != null && !core.destroyed && !bodyStillHolds(core, world.method_8503())) update(core, world, "block", block.method_11016(), null);
        }, 0);
    }

    /**
     * True only while the record says "body" and the online owner is attached and wearing this
     * core. Sightings of copies then cannot move such a core.
     */
    private static boolean bodyStillHolds(GuardianWorldState.Core core, MinecraftServer server) {
        if (!core.location.equals("body")) return false;
        class_3222 owner = server.method_3760().method_14602(core.owner);
        return owner != null && !RuneboundGuardian.state(owner).detached && core.id.equals(id(equipped(owner)));
    }

    /**
     * Moving an item to a new holder or location resets the trader counters. The state is saved
     * only when world, position, location or holder changes; lastSeen is updated on every call.
     */
    private static void update(GuardianWorldState.Core core, class_3218 world, String location, class_2338 pos, UUID holder) {
        if (location.equals("item") && (!core.location.equals(location) || !Objects.equals(core.holder, holder))) {
            core.traderTicks = 0;
            core.traderReturned = false;
        }
        if (!core.world.equals(world.method_27983()) || !core.pos.equals(pos) || !core.location.equals(location) || !Objects.equals(core.holder, holder)) {
            core.world = world.method_27983();
            core.pos = pos.method_10062();
            core.location = location;
            core.holder = holder;
            GuardianWorldState.get(world.method_8503()).method_80();
        }
        core.lastSeen = world.method_8510();
    }

    /**
     * Visits the stack and the stacks nested in it that carry a core id.
     */
    public static void forEachCore(class_1799 stack, Consumer<class_1799> visitor, int depth) {
        NestedItemStacks.visit(stack, item -> id(item) != null, visitor, depth);
    }

    /**
     * Marks each live core found in the stack destroyed, unless its body still holds it, and kills
     * the owner if online.
     */
    public static void destroyed(class_1799 stack, MinecraftServer server) {
        if (server == null) return;
        forEachCore(stack, core -> {
            GuardianWorldState state = GuardianWorldState.get(server);
            GuardianWorldState.Core record = state.cores.get(id(core));
            if (record == null || record.destroyed || bodyStillHolds(record, server)) return;
            record.destroyed = true;
            state.method_80();
            class_3222 owner = server.method_3760().method_14602(record.owner);
            if (owner != null) destroyOwner(owner);
        }, 0);
    }

    /**
     * The huge damage goes back through the death hook, which sees the destroyed record, calls
     * invalidate and lets the death happen.
     */
    public static void destroyOwner(class_3222 player) {
        GuardianWorldState.Core core = record(player);
        if (core == null) return;
        restoreControl(player, core);
        RuneboundGuardian.state(player).coreDeath = true;
        RuneboundGuardian.state(player).sync();
        player.method_5643(player.method_48923().method_51847(), Float.MAX_VALUE);
    }

    /**
     * initialize creates the record and equips it when missing, and it throws if the slot cannot
     * take it. The second lookup then finds the record to destroy.
     */
    public static void destroyPackagedSoul(class_3222 player) {
        GuardianWorldState.Core core = record(player);
        if (core == null) initialize(player);
        core = record(player);
        if (core == null) return;
        core.destroyed = true;
        GuardianWorldState.get(player.method_5682()).method_80();
        destroyOwner(player);
    }

    /**
     * Run from the death hook for a destroyed core: it removes the physical core from the player
     * and clears the player's soul identity.
     */
    private static void invalidate(class_3222 player) {
        GuardianRecovery.stop(player);
        GuardianWorldState.Core core = record(player);
        if (core != null) {
            core.destroyed = true;
            GuardianWorldState.get(player.method_5682()).method_80();
            takeCore(player, core.id);
        }
        restoreControl(player, core);
        GuardianState state = RuneboundGuardian.state(player);
        state.coreId = null;
        state.guardianName = "";
        state.sync();
        refreshName(player);
    }

    /**
     * Ends any village ritual and recovery. A detached player gets the camera, anchor and game
     * mode back, using "survival" when there is no record. The coreId is left as is.
     */
    private static void restoreControl(class_3222 player, GuardianWorldState.Core core) {
        GuardianWorldState.Village village = GuardianVillages.claim(player);
        if (village != null && village.ritualTicks > 0) GuardianRitual.cancel(player, village);
        GuardianRecovery.stop(player);
        GuardianState state = RuneboundGuardian.state(player);
        if (state.detached) {
            player.method_14224(player);
            removeAnchor(player);
            if (player.method_7325()) player.method_7336(class_1934.method_8378(core == null ? "survival" : core.previousMode, class_1934.field_9215));
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0.0F;
        }
        state.detached = false;
        state.deactivated = false;
        state.statueMode = false;
        state.ritualTicks = 0;
        state.ritualGuideId = 0;
        state.recoveryBlackout = 0;
        state.recoveryHintPending = false;
        state.traderRecoveryHint = false;
        state.canGiveUp = false;
    }

    /**
     * Unlike invalidate, this also takes the core out of the worn slot and always saves the world
     * state.
     */
    public static void revert(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        GuardianWorldState.Core core = record(player);
        GuardianRecovery.stop(player);
        restoreControl(player, core);
        if (core != null) core.destroyed = true;
        state.coreId = null;
        state.guardianName = "";
        if (id(equipped(player)) != null) equip(player, class_1799.field_8037);
        GuardianWorldState.get(player.method_5682()).method_80();
        state.sync();
        refreshName(player);
    }

    private static void refreshName(class_3222 player) {
        PlayerNames.refresh(player);
    }

    /**
     * Keeps a detached soul at its core. An unloaded target world does nothing; a different world
     * triggers a teleport to the centre of the recorded block.
     */
    private static void follow(class_3222 player, GuardianWorldState.Core core) {
        class_3218 world = player.method_5682().method_3847(core.world);
        if (world == null) return;
        if (player.method_37908() != world) {
            player.method_14224(player);
            removeAnchor(player);
            player.method_14251(world, core.pos.method_10263() + 0.5, core.pos.method_10264() + 0.5, core.pos.method_10260() + 0.5, player.method_36454(), player.method_36455());
        }
        // The holder is found by UUID in the target world, or among online players when the record
        // says "entity".
        class_1297 holder = core.holder == null ? null : world.method_14190(core.holder);
        if (holder == null && core.location.equals("entity") && core.holder != null) holder = player.method_5682().method_3760().method_14602(core.holder);
        // A detached soul cannot carry its own core, so any copy on it is dropped where it stands
        // and followed as an item.
        if (player.method_5667().equals(core.holder)) {
            class_1799 physical = takeCore(player, core.id);
            holder = null;
            if (!physical.method_7960()) {
                class_1542 dropped = new class_1542(world, player.method_23317(), player.method_23318(), player.method_23321(), physical);
                dropped.method_18799(class_243.field_1353);
                dropped.method_35190();
                world.method_8649(dropped);
                observe(dropped);
                holder = dropped;
            }
        }
        // The holder is in another dimension: move the record there instead of following this tick.
        if (holder != null && holder.method_37908() instanceof class_3218 holderWorld && holderWorld != world) {
            update(core, holderWorld, core.location, holder.method_24515(), holder.method_5667());
            return;
        }
        // With no holder the point is the recorded block's centre, 0.7 higher for a "block"
        // location. With a holder it is the holder's eye height, or 0.25 up for non-living
        // holders.
        class_243 point = holder == null
                ? class_243.method_24953(core.pos).method_1031(0.0, core.location.equals("block") ? 0.7 : 0.0, 0.0)
                : holder.method_19538().method_1031(0.0, holder instanceof class_1309 ? holder.method_5751() : 0.25, 0.0);
        // While the block's chunk is loaded, its inventory is rescanned each tick, so a core moved
        // out of it is noticed.
        if (core.location.equals("block") && world.method_22340(core.pos)) {
            class_2586 block = world.method_8321(core.pos);
            if (block != null) observe(block);
        }
        ItemBoundCamera.follow(player, world, point, holder);
    }

    /**
     * Removes the camera anchor through ItemBoundCamera.
     */
    private static void removeAnchor(class_3222 player) {
        ItemBoundCamera.remove(player);
    }
}
