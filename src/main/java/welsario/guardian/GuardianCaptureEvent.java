/*
 * Runs one capture of a player by a GuardianShellEntity as an AssignedNpcEvent. start picks the
 * nearest usable pedestal and reserves the guardian, the player and the pedestal; tick then
 * advances from approach, to a PlayerControl hold, to carrying the player onto the pedestal, to
 * fitting. The Hold brain moves the held player each think, and placeOnPedestal is shared by both
 * paths through the arrived flag. Fitting either uses an available GuardianOffering or a reserved
 * villager worker, and every exit goes through finish, with cleanup in releaseParticipants.
 */
package welsario.guardian;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.AssignedNpcEvent;
import welsario.events.EventAssignments;
import welsario.player.PlayerBrain;
import welsario.player.PlayerControl;

public final class GuardianCaptureEvent extends AssignedNpcEvent {
    /**
     * Minimum number of ticks the player must spend on the pedestal before fitting can complete;
     * the offering path also starts its flight 24 ticks before this.
     */
    public static final int PEDESTAL_HOLD_TICKS = 100;
    private final GuardianShellEntity guardian;
    private final class_3222 player;
    private final class_3218 world;
    private final class_2338 pedestal;
    private PlayerControl.Handle control;
    private class_1646 worker;
    private int ticks, fittingTicks, heldTicks;
    private boolean arrived;
    /**
     * Starting at Long.MIN_VALUE means the first struggle call can never match a real world time
     * and is always counted.
     */
    private long lastStruggle = Long.MIN_VALUE;

    private GuardianCaptureEvent(GuardianShellEntity guardian, class_3222 player, class_2338 pedestal) {
        this.guardian = guardian;
        this.player = player;
        this.world = player.method_51469();
        this.pedestal = pedestal;
    }

    /**
     * Returns null when any precondition fails or no pedestal can be reserved. Otherwise the
     * returned event has already had resume called.
     */
    static GuardianCaptureEvent start(GuardianShellEntity guardian, class_3222 player) {
        if (!guardian.powered() || guardian.core.method_7960() || guardian.recharging() || guardian.energy < 20
                || !PlayerControl.available(player) || PlayerControl.active(player) || !GuardianEquipment.hasSlots(player)) return null;
        class_3218 world = player.method_51469();
        List<class_2338> candidates = GuardianPedestal.nearby(world, guardian.home(), 128);
        // Candidates come from within 128 of the guardian's home but are tried nearest to the
        // player first.
        candidates.sort(Comparator.comparingDouble(pos -> player.method_5707(GuardianPedestal.position(pos))));
        EventAssignments assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        for (class_2338 pos : candidates) {
            if (!GuardianPedestal.vacant(world, pos, player, null)
                    || !guardian.routes.reachable(GuardianPedestal.position(pos).method_1031(0, 0.5, 0))) continue;
            GuardianCaptureEvent event = new GuardianCaptureEvent(guardian, player, pos);
            // The guardian, the player and the pedestal's reservation id are reserved together, so
            // a pedestal whose reservation fails is skipped and the next candidate is tried.
            if (event.reserve(assignments, List.of(guardian.method_5667(), player.method_5667(),
                    GuardianPedestal.reservation(world, pos)))) {
                event.resume();
                return event;
            }
        }
        return null;
    }

    void tick() {
        // Any of these ends the capture, including more than 1,200 ticks since start, losing
        // ownership of either participant, or the pedestal no longer counting as vacant for this
        // event.
        if (!guardian.method_5805() || guardian.method_31481() || !player.method_5805() || player.method_7337() || player.method_7325()
                || player.method_14239() || guardian.method_37908() != world || player.method_37908() != world
                || ++ticks > 1_200 || !owns(player.method_5667()) || !owns(guardian.method_5667())
                || !GuardianPedestal.vacant(world, pedestal, player, this)) {
            finish();
            return;
        }
        // Approach phase: it runs until control is obtained, and each tick returns early while the
        // guardian is farther than 4 or cannot see the player.
        if (control == null) {
            // ticks is incremented before this check, so a path is issued on the first tick and
            // then every tenth.
            if (ticks % 10 == 1) guardian.routes.moveTo(player.method_19538(), 1.15, false);
            guardian.method_5988().method_6226(player, 30, 30);
            if (guardian.method_5858(player) > 4 || !guardian.method_6057(player)) return;
            // If PlayerControl refuses the Hold brain, the capture ends instead of retrying.
            control = PlayerControl.tryStart(player, GuardianVillageMobs.STRUGGLE, Hold::new, 0);
            if (control == null) {
                finish();
                return;
            }
            guardian.grabbing(true);
            player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.captured"), false);
        }
        if (!control.active()) {
            finish();
            return;
        }
        class_243 center = GuardianPedestal.position(pedestal);
        // Carry phase: placeOnPedestal returns false until the guardian is close and the player
        // fits at the center, so nothing below runs before arrival.
        if (!arrived) {
            if (ticks % 10 == 1 || !guardian.flying())
                guardian.routes.moveTo(center.method_1031(0, 0.5, 0), 0.8, false);
            if (!placeOnPedestal()) return;
        }
        heldTicks++;
        GuardianOffering offering = (GuardianOffering) world.method_8321(pedestal);
        // The offering path waits 76 held ticks (PEDESTAL_HOLD_TICKS minus 24) and then calls
        // captureFlight on every later tick.
        if (offering.available()) {
            if (heldTicks <= PEDESTAL_HOLD_TICKS - 24) return;
            offering.captureFlight(player);
        } else {
            if (!attendantReady()) {
                // fittingTicks restarts whenever the worker is missing or out of reach, so the
                // worker path needs 60 uninterrupted ready ticks.
                fittingTicks = 0;
                return;
            }
            // The worker shows cuffs for the first 20 fitting ticks and the collar after that,
            // swinging on ticks 0, 20 and 40.
            GuardianRitual.prop(worker, fittingTicks < 20 ? GuardianEquipment.CUFFS : GuardianEquipment.COLLAR);
            if (fittingTicks % 20 == 0) worker.method_6104(class_1268.field_5808);
        }
        // Both counts must be reached. On the offering path, fittingTicks first increments at held
        // tick 77, so it hits 24 exactly when heldTicks hits 100.
        if (++fittingTicks < (offering.available() ? 24 : 60) || heldTicks < PEDESTAL_HOLD_TICKS) return;
        // Only a successful fit consumes the offering set and clears the guardian's offender and
        // alert. The player is moved to the center and the event finishes either way.
        if (GuardianEquipment.fitCaptured(player, pedestal)) {
            if (offering.available()) offering.consumeSet();
            GuardianRitual.sound(world, center, class_3417.field_15191, 0.65F);
            guardian.offender = null;
            guardian.alertUntil = 0;
        }
        player.method_33574(center);
        PlayerControl.syncPosition(player);
        finish();
    }

    private boolean placeOnPedestal() {
        if (arrived) return true;
        class_243 center = GuardianPedestal.position(pedestal);
        // The guardian must be within 2.25 of the center, and the player's bounding box shifted
        // onto the center must pass method_8587. Once arrived is true, later calls return true at
        // once.
        if (guardian.method_5707(center) > 2.25D || !world.method_8587(player,
                player.method_5829().method_997(center.method_1020(player.method_19538())))) return false;
        arrived = true;
        guardian.routes.stop(false);
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0;
        player.method_33574(center);
        PlayerControl.syncPosition(player);
        guardian.method_5988().method_6226(player, 30, 30);
        return true;
    }

    private boolean attendantReady() {
        // A worker that died, was removed, changed world or lost ownership is dropped. It is
        // released only while this event still owns it.
        if (worker != null && (!worker.method_5805() || worker.method_31481() || worker.method_37908() != world
                || !owns(worker.method_5667()))) {
            if (owns(worker.method_5667())) {
                GuardianRitual.releaseWorker(worker);
                releaseParticipant(worker.method_5667());
            }
            worker = null;
        }
        if (worker == null && ticks % 20 == 0) {
            // The stream is lazy, so reserve is attempted on villagers in distance order and
            // findFirst stops at the first success; at most one villager gets reserved per search,
            // which runs on ticks divisible by 20.
            worker = GuardianVillages.villagers(world, pedestal).stream()
                    .filter(villager -> !villager.method_6109() && !villager.method_5987() && villager.method_6047().method_7960()
                            && !GuardianRitual.assigned(villager))
                    .sorted(Comparator.comparingDouble(villager -> villager.method_5858(player)))
                    .filter(villager -> reserve(DrakeOutpostOwnership.get(world.method_8503()).assignments(), List.of(villager.method_5667())))
                    .findFirst().orElse(null);
            if (worker != null) {
                worker.method_18400();
                worker.method_5780("ssc_extras_guardian_worker");
                player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.capture_fitting"), false);
            }
        }
        if (worker == null) return false;
        // A worker that is farther than 6.25 or lacks line of sight is walked toward the player
        // and counts as not ready.
        if (worker.method_5858(player) > 6.25D || !worker.method_6057(player)) {
            GuardianRitual.walk(worker, player.method_19538(), 0.8);
            return false;
        }
        worker.method_5942().method_6340();
        worker.method_5988().method_35111(player);
        return true;
    }

    public void struggle() {
        long now = world.method_8510();
        // Counts at most one struggle per world time value, and only while control is held and the
        // player is in this world.
        if (control == null || !control.active() || lastStruggle == now || player.method_37908() != world) return;
        lastStruggle = now;
        // Each counted struggle has a 5 percent escape chance from method_43057.
        if (player.method_6051().method_43057() < 0.05F) {
            player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.capture_escaped"), true);
            finish();
        }
    }

    @Override protected void releaseParticipants() {
        // Clears the guardian's capture slot only if it still points at this event.
        if (guardian.capture == this) guardian.capture = null;
        guardian.grabbing(false);
        guardian.routes.stop(!guardian.recharging() || !guardian.powered());
        // Sets recaptureAfter 100 world ticks past the current time, read from field
        // recaptureAfter of the guardian.
        guardian.recaptureAfter = world.method_8510() + 100L;
        if (worker != null && owns(worker.method_5667())) GuardianRitual.releaseWorker(worker);
        if (world.method_8321(pedestal) instanceof GuardianOffering offering) offering.cancelFlight(player.method_5667());
        // Skips closing a handle that is no longer active.
        if (control != null && control.active()) control.close();
        player.field_6017 = 0;
    }

    /**
     * Brain installed on the player while held: zero movement input, free look, and stop routed to
     * finish.
     */
    private final class Hold implements PlayerBrain {
        @Override public class_1937 world() { return world; }
        @Override public class_243 movement() { return class_243.field_1353; }
        @Override public boolean freeLook() { return true; }
        @Override public void stop() { finish(); }

        @Override public void think() {
            if (!guardian.method_5805() || guardian.method_31481() || guardian.method_37908() != world) {
                finish();
                return;
            }
            placeOnPedestal();
            double radians = Math.toRadians(guardian.field_6283);
            // Before arrival, the player is held 1.05 out from the guardian along its field_6283
            // rotation and 0.85 up; at rotation 0 the offset is (0, 0.85, 1.05).
            class_243 destination = arrived ? GuardianPedestal.position(pedestal) : guardian.method_19538()
                    .method_1031(-Math.sin(radians) * 1.05, 0.85, Math.cos(radians) * 1.05);
            if (!arrived) {
                class_243 safe = null;
                // Tries seven lifts from 0 to 1.5 in steps of 0.25, each needing three
                // collision-free boxes: raised in place, raised then shifted sideways, and moved
                // straight to the candidate.
                for (double lift = 0; lift <= 1.5; lift += 0.25) {
                    class_243 candidate = destination.method_1031(0, lift, 0);
                    double height = Math.max(player.method_23318(), candidate.field_1351);
                    class_238 raised = player.method_5829().method_989(0, height - player.method_23318(), 0);
                    class_238 climbed = raised.method_1012(candidate.field_1352 - player.method_23317(), 0, candidate.field_1350 - player.method_23321());
                    if (world.method_8587(player, player.method_5829().method_1012(0, height - player.method_23318(), 0))
                            && world.method_8587(player, climbed) && world.method_8587(player,
                            player.method_5829().method_997(candidate.method_1020(player.method_19538())))) {
                        safe = candidate;
                        break;
                    }
                }
                // When no lift fits, the guardian paths one block up, and the player is frozen in
                // place for this think.
                if (safe == null) {
                    guardian.routes.stop(false);
                    guardian.routes.moveTo(guardian.method_19538().method_1031(0, 1, 0), 0.8, true);
                    player.method_18799(class_243.field_1353);
                    player.field_6017 = 0;
                    return;
                }
                destination = safe;
            } else if (!world.method_8587(player, player.method_5829().method_997(destination.method_1020(player.method_19538())))) {
                finish();
                return;
            }
            // Velocity and field_6017 are zeroed before every reposition, as in placeOnPedestal.
            player.method_18799(class_243.field_1353);
            player.field_6017 = 0;
            player.method_33574(destination);
        }
    }
}
