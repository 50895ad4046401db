/*
 * Lets a server player chip away at a petrified living entity over many ticks until it shatters
 * into drops. A client packet on INTENT carries an entity id, and register hands it to intent on
 * the server thread. intent starts or keeps a mining session in the player's PetrificationState
 * and stamps the current world time as a heartbeat. tick then re-checks the session each time it
 * runs, adds speed to the progress, updates the target's cracks and calls shatter once progress
 * reaches 1. The shattering and shatteredBody flags on the target's state let bodyBroken report
 * back to shatter while its damage call is running.
 */
package welsario.entities.petrification;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import welsario.entities.player.StoneBodies;

/** Shared mining rules for petrified mobs and players, re-checked with a live hit vector every tick. */
public final class PetrificationMining {
    public static final class_2960 INTENT = Petrification.id("mine_statue");
    /**
     * Registry key of the damage type that shatter looks up to build its damage source.
     */
    public static final class_5321<class_8110> SHATTER = class_5321.method_29179(class_7924.field_42534, Petrification.id("shatter"));

    private PetrificationMining() {
    }

    /**
     * All three must hold: the target is living, StoneBodies accepts it, and the player's
     * main-hand stack is in the item tag field_42614.
     */
    public static boolean mineable(class_1657 player, class_1297 target) {
        return target instanceof class_1309 living && StoneBodies.mineable(living) && player.method_6047().method_31573(class_3489.field_42614);
    }

    /**
     * Only has an effect while shatter has set shattering around its damage call; shatter reads
     * the flag and clears it afterwards, so calls at any other time are ignored.
     */
    public static void bodyBroken(class_1309 target) {
        PetrificationState state = Petrification.state(target);
        if (state.shattering) state.shatteredBody = true;
    }

    public static void register() {
        // Ending the session on disconnect removes the cracks this player's UUID left on the
        // target.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> stop(handler.field_14140));
        ServerPlayNetworking.registerGlobalReceiver(INTENT, (server, player, handler, buffer, sender) -> {
            // The id is read on the networking thread, but the world lookup in intent must run on
            // the server thread, so it is scheduled there.
            int target = buffer.method_10816();
            server.execute(() -> intent(player, target));
        });
    }

    /**
     * A failed check always ends the session. A different target or a changed held stack restarts
     * progress at zero. The same target with an equal stack keeps its progress and only refreshes
     * the heartbeat.
     */
    public static void intent(class_3222 player, int id) {
        PetrificationState state = Petrification.state(player);
        if (!(player.method_37908().method_8469(id) instanceof class_1309 target) || !canMine(player, target)) {
            stop(player);
            return;
        }
        if (state.miningTarget != target || !class_1799.method_7973(state.miningTool, player.method_6047())) {
            stop(player);
            state.miningTarget = target;
            // A copy is stored so that later changes to the held stack show up in the comparison.
            state.miningTool = player.method_6047().method_7972();
            state.miningProgress = 0F;
        }
        // tick drops the session when more than 7 ticks pass without a fresh intent, so the client
        // must keep resending while it mines.
        state.miningSignal = player.method_37908().method_8510();
    }

    public static void stop(class_3222 player) {
        PetrificationState state = Petrification.state(player);
        // Cracks are keyed by the miner's UUID, so they are cleared on the old target before the
        // reference is dropped.
        if (state.miningTarget != null) Petrification.state(state.miningTarget).clearCracks(player.method_5667());
        state.miningTarget = null;
        state.miningTool = class_1799.field_8037;
        state.miningProgress = 0F;
    }

    public static float progress(class_3222 player) {
        return Petrification.state(player).miningProgress;
    }

    /**
     * Uses stone's per-tick break progress for this player, so tools, enchantments and effects act
     * as they would on stone; at 0.05 per tick, progress reaches 1 after 20 ticks.
     */
    public static float speed(class_1657 player, class_1309 target) {
        return class_2246.field_10340.method_9564().method_26165(player, player.method_37908(), target.method_24515());
    }

    /**
     * One drop per 10 points of method_6063, rounded up, at least one: 20 gives 2, 25 gives 3, 5
     * gives 1.
     */
    public static int drops(class_1309 target) {
        return Math.max(1, class_3532.method_15386(target.method_6063() / 10F));
    }

    private static boolean canMine(class_3222 player, class_1309 target) {
        // Cheap state checks come first; a player target must also be outside creative and
        // spectator mode, PvP must be on, and method_7256 must allow hitting them.
        if (!player.method_5805() || player.method_7325() || player.method_6115() || !player.method_31549().field_7476 || Petrification.frozen(player) || !mineable(player, target) || target.method_37908() != player.method_37908() || (target instanceof class_1657 other && (other.method_7337() || other.method_7325() || !player.method_5682().method_3852() || !player.method_7256(other)))) return false;
        class_3966 hit = toolHit(player);
        // The live ray must land on this exact entity, so looking away or stepping behind another
        // body ends mining.
        if (hit == null || hit.method_17782() != target) return false;
        // Game mode, world protection, player-versus-player policy with complete hit context.
        PetrificationState state = Petrification.state(player);
        // The flag lets attack listeners tell this permission probe apart from a real hit, and the
        // finally block clears it even if a listener throws.
        state.miningPermissionCheck = true;
        try {
            // Only a PASS result counts as allowed; any listener that decides the attack itself
            // blocks mining.
            return AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, target, hit) == class_1269.field_5811;
        } finally {
            state.miningPermissionCheck = false;
        }
    }

    public static class_3966 toolHit(class_1657 player) {
        // Reach is 6 in creative and 3 otherwise.
        double reach = player.method_7337() ? 6D : 3D;
        class_243 eye = player.method_33571(), end = eye.method_1019(player.method_5828(1F).method_1021(reach));
        // The squared limit is cut to the block hit distance, so entities behind a block are
        // missed: with a block 2 away the limit is 4, and a body 2.5 away is not returned.
        double distance = Math.min(reach * reach, player.method_5745(reach, 1F, false).method_17784().method_1025(eye));
        return class_1675.method_18075(player, eye, end, player.method_5829().method_18804(end.method_1020(eye)).method_1014(1D), entity -> entity.method_5863() && !entity.method_7325(), distance);
    }

    public static void tick(class_3222 player) {
        PetrificationState state = Petrification.state(player);
        class_1309 target = state.miningTarget;
        if (target == null) return;
        // Any failed check ends the session before progress is added.
        if (player.method_37908().method_8510() - state.miningSignal > 7L || !class_1799.method_7973(state.miningTool, player.method_6047()) || !canMine(player, target)) {
            stop(player);
            return;
        }
        state.miningProgress += speed(player, target);
        Petrification.state(target).miningCracks(player.method_5667(), state.miningProgress);
        // Sound and particles only every fourth game tick.
        if (player.method_37908().method_8510() % 4L == 0L) {
            player.method_51469().method_8396(null, target.method_24515(), class_3417.field_14658, class_3419.field_15245, 0.6F, 1F);
            player.method_51469().method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()), target.method_23317(), target.method_23323(0.5D), target.method_23321(), 3, target.method_17681() * 0.3D, target.method_17682() * 0.3D, target.method_17681() * 0.3D, 0.02D);
        }
        if (state.miningProgress >= 1F) {
            shatter(player, target);
            // stop runs after shatter to clear cracks and reset the session.
            stop(player);
        }
    }

    private static void shatter(class_3222 player, class_1309 target) {
        PetrificationState state = Petrification.state(target);
        // The drop count and silk touch are read before the damage, which may kill or change the
        // target.
        int count = drops(target);
        boolean silk = class_1890.method_8225(class_1893.field_9099, player.method_6047()) > 0;
        class_1282 damage = new class_1282(player.method_37908().method_30349().method_30530(class_7924.field_42534).method_40290(SHATTER), player);
        state.shattering = true;
        state.shatteredBody = false;
        boolean broken;
        try {
            // Damage is at least 1024 and scales with method_6063, e.g. 20 gives 20480.
            target.method_5643(damage, Math.max(1024F, target.method_6063() * 1024F));
        } finally {
            state.shattering = false;
            broken = state.shatteredBody;
            state.shatteredBody = false;
        }
        // If the damage neither killed the target nor broke its body, nothing drops and the tool
        // takes no wear.
        if (!target.method_29504() && !broken) return;
        // Drops spawn only when game rule field_19391 is on, in stacks of up to 64: 130 gives 64,
        // 64 and 2.
        if (player.method_37908().method_8450().method_8355(class_1928.field_19391)) while (count > 0) {
            int amount = Math.min(64, count);
            count -= amount;
            target.method_5775(new class_1799(silk ? class_1802.field_20391 : class_1802.field_20412, amount));
        }
        player.method_6047().method_7956(1, player, p -> p.method_20236(class_1268.field_5808));
        player.method_51469().method_14199(new class_2388(class_2398.field_11217, class_2246.field_10340.method_9564()), target.method_23317(), target.method_23323(0.5D), target.method_23321(), 40, target.method_17681() * 0.5D, target.method_17682() * 0.5D, target.method_17681() * 0.5D, 0.1D);
        // Players are left in the world; other targets are removed.
        if (!(target instanceof class_1657)) target.method_5650(class_1297.class_5529.field_26998);
    }
}
