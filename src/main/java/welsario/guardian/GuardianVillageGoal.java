/*
 * Runs a guardian's village behaviour as a single goal. Each tick it resolves the remembered
 * offender, then either advances a capture already in progress, chases and strikes the offender,
 * returns to its pedestal, or wanders near home. Three cooldown counters space out attacks, route
 * requests and capture attempts. Stopping the goal halts routing, puts the guardian to rest and
 * finishes any capture.
 */
package welsario.guardian;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1352;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5532;

final class GuardianVillageGoal extends class_1352 {
    private final GuardianShellEntity guardian;
    private int attackCooldown;
    private int routeCooldown;
    private int captureCooldown;

    GuardianVillageGoal(GuardianShellEntity guardian) {
        this.guardian = guardian;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407));
    }

    /**
     * Runs only for a powered resident holding a non-empty core that GuardianCores does not
     * identify, with no statue placed and no work pending.
     */
    @Override public boolean method_6264() {
        return guardian.resident() && guardian.powered() && !guardian.core.method_7960()
                && !guardian.placedStatue() && guardian.work() == 0 && GuardianCores.id(guardian.core) == null;
    }

    @Override public boolean method_38846() { return true; }

    @Override public void method_6270() { guardian.routes.stop(true); guardian.awake(false); if (guardian.capture != null) guardian.capture.finish(); }

    @Override public void method_6268() {
        var world = (class_3218) guardian.method_37908();
        if (attackCooldown > 0) attackCooldown--;
        if (routeCooldown > 0) routeCooldown--;
        if (captureCooldown > 0) captureCooldown--;
        // The offender is kept as a UUID and looked up among the server's players each tick. It is
        // dropped while the guardian recharges, when the player is dead, creative or a spectator,
        // in another world, past alertUntil, or more than 128 blocks from home (128 * 128
        // squared).
        var player = guardian.offender == null ? null : world.method_8503().method_3760().method_14602(guardian.offender);
        if (player != null && (guardian.recharging() || !player.method_5805() || player.method_7337() || player.method_7325()
                || player.method_37908() != world || world.method_8510() > guardian.alertUntil
                || player.method_5707(class_243.method_24953(guardian.home())) > 128 * 128)) player = null;
        // An active capture takes priority over every other branch and is advanced without any
        // cooldown.
        if (guardian.capture != null) {
            guardian.awake(true);
            guardian.capture.tick();
            return;
        }
        if (player != null) {
            guardian.awake(true);
            // A capture is tried at most once per 20 ticks. start may return null, and in that
            // case the guardian keeps chasing in the same tick.
            if (world.method_8510() >= guardian.recaptureAfter && captureCooldown == 0) {
                guardian.capture = GuardianCaptureEvent.start(guardian, player);
                captureCooldown = 20;
                if (guardian.capture != null) { guardian.capture.tick(); return; }
            }
            guardian.method_5988().method_6226(player, 30, 30);
            if (routeCooldown == 0) { guardian.routes.moveTo(player.method_19538(), 1.15, false); routeCooldown = 10; }
            // Melee needs the recapture delay to be over, range within 2.5 blocks (6.25 squared),
            // line of sight and a free attack cooldown; hits are at least 20 ticks apart.
            if (world.method_8510() >= guardian.recaptureAfter && guardian.method_5858(player) < 2.5 * 2.5
                    && guardian.method_6057(player) && attackCooldown == 0) {
                guardian.method_6121(player);
                guardian.method_6104(class_1268.field_5808);
                attackCooldown = 20;
            }
            return;
        }
        // Reached whenever no valid player remains, so an offender who leaves range or whose alert
        // expires is forgotten for good.
        guardian.offender = null;
        var home = guardian.sentry() || world.method_8530() || guardian.recharging()
                || guardian.method_5707(class_243.method_24953(guardian.home())) > 40 * 40;
        if (home) {
            var target = GuardianPedestal.position(guardian.home());
            // Docking needs an intact pedestal within 2.5 blocks and room for the guardian's box
            // moved onto the target spot. At 0.4 blocks (0.16 squared) it snaps into place and
            // rests, and otherwise it steps toward the target every tick.
            if (GuardianPedestal.intact(world, guardian.home()) && guardian.method_5707(target) < 2.5 * 2.5
                    && world.method_8587(guardian, guardian.method_5829().method_997(target.method_1020(guardian.method_19538())))) {
                if (guardian.method_5707(target) < 0.16) {
                    guardian.method_33574(target);
                    guardian.routes.stop(true);
                    guardian.awake(false);
                } else {
                    guardian.awake(true);
                    guardian.routes.moveTo(target, 0.8, false);
                }
            } else {
                guardian.awake(true);
                if (routeCooldown == 0) { guardian.routes.moveTo(target, 0.8, false); routeCooldown = 40; }
            }
        } else {
            guardian.awake(true);
            // Wandering waits until navigation is idle. A random spot within 12 blocks across and
            // 5 up or down is used only if it lies within 40 blocks of home, and the next try
            // comes 60 to 159 ticks later whether or not one was found.
            if (!guardian.method_5942().method_6357() || routeCooldown != 0) return;
            var target = class_5532.method_31510(guardian, 12, 5);
            if (target != null && target.method_1025(class_243.method_24953(guardian.home())) <= 40 * 40)
                guardian.routes.moveTo(target, 0.65, false);
            routeCooldown = 60 + guardian.method_6051().method_43048(100);
        }
    }
}
