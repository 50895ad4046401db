/*
 * Steers a server player toward the entity that offended them, using this helper mob's navigation
 * as a path planner for the player's body. The helper is placed at the player and sized by the
 * player's dimensions, for any pose. think is called repeatedly and re-plans through route on
 * every tenth call, ending protection through GuardianVillages when neither a ground path nor a
 * clear flight line remains. In walking mode the helper's own navigator and controls run, and
 * their rotation and field_6282 are copied onto the player; in flight mode the player's velocity
 * is set directly. stop undoes flight and discards the helper.
 */
package welsario.entities.guardian;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.ModifyAirSpeedPower;

import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;

import welsario.events.guardian.GuardianVillages;

public final class GuardianProtectBrain extends class_1314 {

    private final class_3222 player;
    private final class_1309 offender;
    /**
     * flying records the mode last chosen by route; input is what movement returns, and it stays
     * zero while flying.
     */
    private boolean flying;
    private class_243 input = class_243.field_1353;

    public GuardianProtectBrain(class_3222 player, class_1309 offender) {
        super(class_1299.field_6147, player.method_51469());
        this.player = player;
        this.offender = offender;
        method_33574(player.method_19538());
        method_18382();
        method_49477(player.method_49476());
        method_5942().method_6354(true);
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        return player == null ? super.method_18377(pose) : player.method_18377(pose);
    }

    /**
     * Valid only while the offender is alive, in the player's world and within a method_5858 of
     * 256 (16 * 16), is still the player's recorded offender, and GuardianCombat does not report
     * the player locked.
     */
    public boolean valid() {
        return offender.method_5805()
                && offender.method_37908() == player.method_37908()
                && offender.method_5858(player) <= 256.0D
                && GuardianVillages.offender(player) == offender
                && !GuardianCombat.locked(player);
    }

    /**
     * The helper is moved to the player's position and ground flag before planning. If no ground
     * path to the offender exists, flight is chosen only when energy is not at or below zero and
     * the player's box, moved by the offset, passes method_8587; false means neither worked.
     */
    public boolean route() {
        method_33574(player.method_19538());
        method_24830(player.method_24828());
        class_11 path = method_5942().method_6349(offender, 0);
        if (path != null && path.method_21655()) {
            flying = false;
            method_5942().method_6334(path, 1.2D);
            return true;
        }
        class_243 delta = offender.method_19538().method_1020(player.method_19538());
        if (!(RuneboundGuardian.state(player).energy <= 0.0D)
                && player.method_37908().method_8587(player,
                player.method_5829().method_18804(delta))) {
            flying = true;
            method_5942().method_6340();
            return true;
        }
        return false;
    }

    public void think() {
        // think advances field_6012 itself, so route runs on every tenth call.
        field_6012++;
        method_33574(player.method_19538());
        method_24830(player.method_24828());
        method_18799(player.method_18798());
        field_5976 = player.field_5976;
        field_5992 = player.field_5992;
        if (field_6012 % 10 == 0 && !route()) {
            GuardianVillages.stopProtecting(player);
            return;
        }
        player.method_5728(true);
        class_243 delta = offender.method_19538().method_1020(player.method_19538());
        if (flying) {
            player.method_31549().field_7479 = true;
            // While flying, the straight line to the offender must stay clear on every call, and
            // any obstruction ends protection.
            if (!player.method_37908().method_8587(player,
                    player.method_5829().method_18804(delta))) {
                GuardianVillages.stopProtecting(player);
                return;
            }
            // Flight speed is twice the player's field_23719 attribute, passed through
            // ModifyAirSpeedPower and capped by the remaining distance: an attribute of 0.1 gives
            // 0.2, and at 0.15 away the velocity is 0.15 along delta.
            double speed = PowerHolderComponent.modify(player, ModifyAirSpeedPower.class,
                    player.method_26825(class_5134.field_23719) * 2.0D);
            player.method_18799(delta.method_1029().method_1021(Math.min(speed, delta.method_1033())));
            player.field_6017 = 0.0F;
            input = class_243.field_1353;
        } else {
            // The flight flag is cleared and method_7355 called only if the flag was set.
            if (player.method_31549().field_7479) {
                player.method_31549().field_7479 = false;
                player.method_7355();
            }
            // The helper takes the player's current field_23719 value so that its move control
            // runs at the player's speed.
            method_5996(class_5134.field_23719).method_6192(
                    player.method_26825(class_5134.field_23719));
            method_5942().method_6360();
            method_5962().method_6240();
            method_5993().method_6234();
            player.method_36456(method_36454());
            player.method_5847(method_36454());
            player.field_6283 = method_36454();
            player.method_6100(field_6282);
            // Forward z input is 1 whenever the helper's field_6250 is non-zero, otherwise 0.
            input = new class_243(0.0D, 0.0D, field_6250 == 0.0F ? 0.0D : 1.0D);
        }
        // Reach is (player width + offender width + 1) squared, compared with delta.method_1027();
        // widths of 0.6 and 0.6 give 2.2 squared = 4.84.
        double reach = Math.pow(player.method_17681() + offender.method_17681() + 1.0F, 2.0D);
        if (delta.method_1027() <= reach && player.method_6057(offender)
                && player.method_7261(0.5F) >= 1.0F) {
            player.method_6104(class_1268.field_5808);
            player.method_7324(offender);
        }
    }

    public class_243 movement() {
        return input;
    }

    /**
     * Flight is undone only when this brain was flying and the player is neither method_7337 nor
     * method_7325. method_31472 discards the helper last.
     */
    public void stop() {
        method_5942().method_6340();
        player.method_6100(false);
        if (flying && !player.method_7337() && !player.method_7325()) {
            player.method_31549().field_7479 = false;
            player.method_7355();
        }
        method_31472();
    }
}
