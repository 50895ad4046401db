/*
 * Declares this mod's game rules and keeps client-side copies of some of them in step with the
 * server over named packet channels. The rules are registered by static initializers, so they
 * exist as soon as the class is first used, for example by calling register(). Each rule whose
 * values reach clients is sent in two ways: once when a player joins, and again to every online
 * player whenever its change callback fires. Query methods check player.method_37908().field_9236
 * to decide between a cached static copy, filled by the setClient* methods from those packets, and
 * the live game rule or WelsaRioConfig value.
 */
package welsario.config;

import java.util.Set;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.player.PlayerMind;
import welsario.items.diet.ConditionerItem;

public final class WelsaRioGameRules {

    /**
     * Payload is two booleans in the order craft then use, which is the argument order
     * setClientConditionerRules expects.
     */
    public static final class_2960 CONDITIONER_RULES_SYNC =
            new class_2960("ssc-extras", "conditioner_rules");
    // Client-side copies of server rules, updated from sync packets
    private static boolean clientOnlyUncursedCraftConditioner = true;
    private static boolean clientOnlyUncursedUseConditioner = false;
    /**
     * Both conditioner callbacks ignore the changed rule and call refreshConditionerRules, because
     * one packet always carries both values.
     */
    public static final class_1928.class_4313<class_1928.class_4310> ONLY_UNCURSED_CRAFT_CONDITIONER =
            GameRuleRegistry.register("OnlyUncursedCanCraftDietConditioner", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true, (server, rule) -> refreshConditionerRules(server)));
    public static final class_1928.class_4313<class_1928.class_4310> ONLY_UNCURSED_USE_CONDITIONER =
            GameRuleRegistry.register("OnlyUncursedCanUseDietConditioner", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(false, (server, rule) -> refreshConditionerRules(server)));

    /**
     * The packet on this channel holds a single boolean, the blackout rule value.
     */
    public static final class_2960 TRANSFORMATION_BLACKOUT_SYNC =
            new class_2960("ssc-extras", "transformation_blackout");
    /**
     * The packet holds a boolean followed by a collection of exception ids, and readers must
     * consume them in that order.
     */
    public static final class_2960 PERMANENT_PROGRESSION_SYNC =
            new class_2960("ssc-extras", "permanent_progression");
    public static final class_2960 INT_SYSTEM_SYNC =
            new class_2960("ssc-extras", "int_system");
    public static final class_2960 ANATOMY_GROWTH_SYNC =
            new class_2960("ssc-extras", "anatomy_growth");
    /**
     * These sets start empty, so both growth checks return false on the cached side until the join
     * packet has been applied.
     */
    private static Set<String> clientClawGrowthWhitelist = Set.of();
    private static Set<String> clientPawpadGrowthWhitelist = Set.of();
    /**
     * These starting values equal the defaults of the matching rules. A client that has not yet
     * received a sync packet therefore behaves as if the rules were left at their defaults.
     */
    private static boolean clientIntSystemEnabled = true;
    private static boolean clientPermanentProgressionUnlocked = true;
    private static Set<class_2960> clientPermanentProgressionExceptions = Set.of();
    private static boolean clientRemoveBlackout = true;

    /**
     * Rules registered without a change callback are never sent by this class. Only the
     * server-side reads of them can observe their values.
     */
    public static final class_1928.class_4313<class_1928.class_4310> CURSED_LOOT_AUTO_EQUIP_CURSED =
            GameRuleRegistry.register("CursedLootAutoEquipForCursedPlayers", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true));
    public static final class_1928.class_4313<class_1928.class_4310> CURSED_LOOT_AUTO_EQUIP_UNCURSED =
            GameRuleRegistry.register("CursedLootAutoEquipForUncursedPlayers", class_1928.class_5198.field_24094, GameRuleFactory.createBooleanRule(true));

    public static final class_1928.class_4313<class_1928.class_4310> PILLAGER_RECRUIT_DRAKE =
            GameRuleRegistry.register("PillagerMountRecruitingForDrake", class_1928.class_5198.field_24095, GameRuleFactory.createBooleanRule(true));
    public static final class_1928.class_4313<class_1928.class_4310> PILLAGER_RECRUIT_UNCURSED =
            GameRuleRegistry.register("PillagerMountRecruitingForUncursed", class_1928.class_5198.field_24095, GameRuleFactory.createBooleanRule(true));

    /**
     * When the rule changes, its new boolean is pushed to every player in the server's player
     * list.
     */
    public static final class_1928.class_4313<class_1928.class_4310> REMOVE_BLACKOUT_DURING_TRANSFORMATION =
            GameRuleRegistry.register("RemoveBlackoutDuringTransformation", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true, (server, rule) -> server.method_3760().method_14571()
                            .forEach(player -> syncBlackoutRule(player, rule.method_20753()))));
    public static final class_1928.class_4313<class_1928.class_4310> UNLOCKED_PERMANENT_FORM_PROGRESSION_FOR_OTHER_FORMS =
            GameRuleRegistry.register("UnlockedPermanentFormProgressionForOtherForms", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true, (server, rule) -> server.method_3760().method_14571()
                            .forEach(player -> syncPermanentProgression(player, rule.method_20753()))));
    public static final class_1928.class_4313<class_1928.class_4310> UNLOCKED_PERMANENT_FORM_REVERSION =
            GameRuleRegistry.register("UnlockedPermanentFormReversion", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true));
    /**
     * For each online player the new value is sent first, and then the player-side calls and
     * PlayerMind.refresh run in the order shown. The last step passes the player's method_31548()
     * value to field_7498.method_7609.
     */
    public static final class_1928.class_4313<class_1928.class_4310> ENABLE_INT_SYSTEM =
            GameRuleRegistry.register("EnableINTSystem", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true, (server, rule) -> server.method_3760().method_14571()
                            .forEach(player -> {
                                syncIntSystem(player, rule.method_20753());
                                player.method_6021();
                                player.method_7346();
                                PlayerMind.refresh(player);
                                player.field_7498.method_7609(player.method_31548());
                            })));
    public static final class_1928.class_4313<class_1928.class_4310> INSTINCT_GAIN_INT_DRAIN =
            GameRuleRegistry.register("InstinctGainINTDrain", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(true));
    public static final class_1928.class_4313<class_1928.class_4310> PERMANENT_FORM_INT_DRAIN =
            GameRuleRegistry.register("PermanentFormINTDrain", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(false));
    public static final class_1928.class_4313<class_1928.class_4310> RESPAWN_RESET_INT =
            GameRuleRegistry.register("RespawnResetINT", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(false));
    public static final class_1928.class_4313<class_1928.class_4310> RESPAWN_RESET_QUAD =
            GameRuleRegistry.register("RespawnResetQUAD", class_1928.class_5198.field_24094,
                    GameRuleFactory.createBooleanRule(false));

    private WelsaRioGameRules() {}

    /**
     * Only installs the join listener, since the rules themselves register when the class
     * initialises. Each joining player receives five packets: blackout, progression, INT system,
     * growth whitelists and conditioner rules.
     */
    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Rules are read from the joining player's own world, so each packet reflects that
            // world's values at the moment of joining.
            class_1928 rules = handler.field_14140.method_37908().method_8450();
            syncBlackoutRule(handler.field_14140, rules.method_8355(REMOVE_BLACKOUT_DURING_TRANSFORMATION));
            syncPermanentProgression(handler.field_14140,
                    rules.method_8355(UNLOCKED_PERMANENT_FORM_PROGRESSION_FOR_OTHER_FORMS));
            syncIntSystem(handler.field_14140, rules.method_8355(ENABLE_INT_SYSTEM));
            syncGrowthWhitelists(handler.field_14140);
            syncConditionerRules(handler.field_14140);
        });
    }

    /**
     * On the cached side this returns the last synced value, which is true before any packet
     * arrives. Otherwise it reads the rule from the player's world.
     */
    public static boolean onlyUncursedCraftConditioner(class_1657 player) {
        return player.method_37908().field_9236
                ? clientOnlyUncursedCraftConditioner
                : player.method_37908().method_8450()
                .method_8355(ONLY_UNCURSED_CRAFT_CONDITIONER);
    }

    public static boolean onlyUncursedUseConditioner(class_1657 player) {
        return player.method_37908().field_9236
                ? clientOnlyUncursedUseConditioner
                : player.method_37908().method_8450()
                .method_8355(ONLY_UNCURSED_USE_CONDITIONER);
    }

    /**
     * Both fields are replaced together, matching the two booleans carried in one conditioner
     * packet.
     */
    public static void setClientConditionerRules(boolean craft, boolean use) {
        clientOnlyUncursedCraftConditioner = craft;
        clientOnlyUncursedUseConditioner = use;
    }

    /**
     * Called only with a server player, so both getters take their rule-reading branch and the
     * packet carries the live values.
     */
    private static void syncConditionerRules(class_3222 player) {
        class_2540 packet = PacketByteBufs.create();
        packet.writeBoolean(onlyUncursedCraftConditioner(player));
        packet.writeBoolean(onlyUncursedUseConditioner(player));
        ServerPlayNetworking.send(player, CONDITIONER_RULES_SYNC, packet);
    }

    /**
     * For each online player the packet is sent before ConditionerItem.refreshAccess runs for that
     * player.
     */
    private static void refreshConditionerRules(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            syncConditionerRules(player);
            ConditionerItem.refreshAccess(player);
        }
    }

    public static boolean intSystemEnabled(class_1657 player) {
        return player.method_37908().field_9236
                ? clientIntSystemEnabled
                : player.method_37908().method_8450()
                .method_8355(ENABLE_INT_SYSTEM);
    }

    public static void setClientIntSystem(boolean enabled) {
        clientIntSystemEnabled = enabled;
    }

    /**
     * Matches the player's form id, converted to a string, against the whitelist. If the id string
     * appears in the set the result is true, and a form that is not listed gives false.
     */
    public static boolean clawGrowthWhitelisted(class_1657 player) {
        return (player.method_37908().field_9236
                ? clientClawGrowthWhitelist
                : WelsaRioConfig.clawGrowthWhitelist())
                .contains(FormUtils.getPlayerForm(player).getFormID().toString());
    }

    public static boolean pawpadGrowthWhitelisted(class_1657 player) {
        return (player.method_37908().field_9236
                ? clientPawpadGrowthWhitelist
                : WelsaRioConfig.pawpadGrowthWhitelist())
                .contains(FormUtils.getPlayerForm(player).getFormID().toString());
    }

    /**
     * Set.copyOf stores unmodifiable copies and throws if either set, or any element in it, is
     * null.
     */
    public static void setClientGrowthWhitelists(Set<String> claws, Set<String> pads) {
        clientClawGrowthWhitelist = Set.copyOf(claws);
        clientPawpadGrowthWhitelist = Set.copyOf(pads);
    }

    /**
     * Writes the claw collection and then the pawpad collection, one string per element. This is
     * the only caller, so the whitelists reach a client only when it joins.
     */
    private static void syncGrowthWhitelists(class_3222 player) {
        class_2540 packet = PacketByteBufs.create();
        packet.method_34062(WelsaRioConfig.clawGrowthWhitelist(),
                (buf, id) -> buf.method_10814(id));
        packet.method_34062(WelsaRioConfig.pawpadGrowthWhitelist(),
                (buf, id) -> buf.method_10814(id));
        ServerPlayNetworking.send(player, ANATOMY_GROWTH_SYNC, packet);
    }

    private static void syncIntSystem(class_3222 player, boolean enabled) {
        class_2540 packet = PacketByteBufs.create();
        packet.writeBoolean(enabled);
        ServerPlayNetworking.send(player, INT_SYSTEM_SYNC, packet);
    }

    /**
     * The global rule and the per-form exceptions are combined with OR. With the rule false and
     * the form listed as an exception the result is true; with the rule false and the form
     * unlisted it is false.
     */
    public static boolean permanentProgressionUnlocked(class_1657 player, class_2960 form) {
        return player.method_37908().field_9236
                ? clientPermanentProgressionUnlocked || clientPermanentProgressionExceptions.contains(form)
                : player.method_37908().method_8450()
                .method_8355(UNLOCKED_PERMANENT_FORM_PROGRESSION_FOR_OTHER_FORMS)
                || WelsaRioConfig.permanentFormProgressionExceptions().contains(form);
    }

    /**
     * Both values are replaced together from one packet, and the exception set is copied so later
     * changes to the argument cannot affect it.
     */
    public static void setClientPermanentProgression(boolean unlocked, Set<class_2960> exceptions) {
        clientPermanentProgressionUnlocked = unlocked;
        clientPermanentProgressionExceptions = Set.copyOf(exceptions);
    }

    /**
     * The exception ids come from WelsaRioConfig at send time, while the boolean comes from the
     * caller, either the rule callback or the join handler.
     */
    private static void syncPermanentProgression(class_3222 player, boolean unlocked) {
        class_2540 packet = PacketByteBufs.create();
        packet.writeBoolean(unlocked);
        packet.method_34062(WelsaRioConfig.permanentFormProgressionExceptions(),
                (buf, id) -> buf.method_10812(id));
        ServerPlayNetworking.send(player, PERMANENT_PROGRESSION_SYNC, packet);
    }

    /**
     * Stores the boolean carried by the blackout packet into the cached copy.
     */
    public static void setClientBlackoutRemoved(boolean removed) {
        clientRemoveBlackout = removed;
    }

    /**
     * The boolean is written exactly as given, with no lookup, so callers must pass the current
     * rule value.
     */
    private static void syncBlackoutRule(class_3222 player, boolean removeBlackout) {
        class_2540 packet = PacketByteBufs.create();
        packet.writeBoolean(removeBlackout);
        ServerPlayNetworking.send(player, TRANSFORMATION_BLACKOUT_SYNC, packet);
    }
}
