package welsario.events.drakes;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.player.PlayerControl;

/**
 * A stable guard mounts a bound drake of its stable standing by: to fight from his back, or to ride after a drake
 * it is after. A ridden player is not controlled: the mount carries the rider where he goes, and the rider faces
 * his way (DrakeRiding). The goal takes no controls, so the rider keeps aiming and shooting.
 */
public final class DrakeBattleGoal extends class_1352 {
    static final int SHOT_MEMORY = 200;
    static final double MOUNT_REACH = 4.0;

    /** Implemented by the pillager mixin that adds the goal. */
    public interface Rider {
        DrakeBattleGoal welsaRio$battleGoal();
    }

    private final class_1604 rider;
    private class_3222 mount;
    private class_3222 quarry;
    private int lastShot = -SHOT_MEMORY, lastPursuit, nextSearch;

    public DrakeBattleGoal(class_1604 rider) {
        this.rider = rider;
    }

    public static DrakeBattleGoal of(class_1604 pillager) {
        return ((Rider) pillager).welsaRio$battleGoal();
    }

    /** The drake carries a guard's battle goal on his back. */
    public static boolean assigned(class_1309 entity) {
        for (class_1297 passenger : entity.method_5685()) {
            if (passenger instanceof class_1604 pillager && of(pillager) != null && of(pillager).mount == entity) return true;
        }
        return false;
    }

    public boolean pursuing(class_1657 player) {
        return quarry == player && mount != null;
    }

    public class_1297 mount() {
        return mount;
    }

    /** Rides after the drake on a mount (taking one standing close by); false when on foot or close enough. */
    public boolean pursue(class_3222 player) {
        if (mount == player || mount == null && (rider.method_5858(player) < 144.0 || !ride(standingBy(player)))) {
            return false;
        }
        quarry = player;
        lastPursuit = rider.field_6012;
        if (rider.method_5858(player) < 9.0) {
            stopPursuit();
            return false;
        }
        movePursuit(player, player.method_19538(), 1.0, false);
        return true;
    }

    /** Keeps the pursuit going while the rider is on the drake's trail (the mount walks it); false when not pursuing. */
    public boolean movePursuit(class_3222 player, class_243 target, double speed, boolean precise) {
        if (!pursuing(player)) return false;
        lastPursuit = rider.field_6012;
        return true;
    }

    public void stopPursuit() {
        quarry = null;
        if (!fighting()) dismount();
    }

    public void shot(class_1309 target) {
        lastShot = rider.field_6012;
    }

    private boolean fighting() {
        return rider.method_5968() != null && rider.method_5968().method_5805() || rider.field_6012 - lastShot < SHOT_MEMORY;
    }

    // A bound, saddled drake of the rider's stable idling within reach.
    private class_3222 standingBy(class_3222 except) {
        if (!(rider.method_5942() instanceof DrakeStableNavigation navigation) || navigation.stable() == null
                || rider.method_5765() || !rider.method_5805()) {
            return null;
        }
        for (class_1657 candidate : rider.method_37908().method_18456()) {
            DrakeOutpostOwnership.Claim claim = DrakeOutpostOwnership.claim(candidate);
            if (candidate != except && candidate != rider.method_5968() && candidate instanceof class_3222 drake
                    && claim != null && claim.soulbound && claim.matches(rider.method_37908(), navigation.stable())
                    && rider.method_5858(drake) <= MOUNT_REACH * MOUNT_REACH && drake.method_5805() && !drake.method_5782()
                    && !drake.method_5765() && DrakeCaptureGoal.saddled(drake) && !DrakeLeashing.attached(drake)
                    && !DrakeSoulbinding.ritualActive(drake) && PlayerControl.current(drake) == null) {
                return drake;
            }
        }
        return null;
    }

    private boolean ride(class_3222 drake) {
        if (drake == null || !rider.method_5873(drake, true)) return false;
        mount = drake;
        rider.method_5942().method_6340();
        return true;
    }

    private void dismount() {
        if (mount == null) return;
        if (rider.method_5854() == mount) rider.method_5848();
        mount = null;
        quarry = null;
    }

    @Override
    public boolean method_6264() {
        if (mount != null) return true;
        if (rider.field_6012 < nextSearch || rider.method_5968() == null || !rider.method_5968().method_5805()) return false;
        nextSearch = rider.field_6012 + 20;
        return ride(standingBy(null));
    }

    @Override
    public boolean method_6266() {
        return mount != null && mount.method_5805() && rider.method_5854() == mount;
    }

    @Override
    public void method_6268() {
        if (quarry != null) {
            // The goal that asked for the pursuit stopped asking.
            if (rider.field_6012 - lastPursuit > 20) stopPursuit();
            return;
        }
        if (!fighting()) dismount();
    }

    @Override
    public void method_6270() {
        dismount();
    }

    @Override
    public boolean method_38846() {
        return true;
    }
}
