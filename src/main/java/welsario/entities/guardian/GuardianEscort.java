/*
 * A helper mob that path-finds toward a destination while copying the player's position, motion,
 * ground state and movement speed on every guide call. Its steering is turned into an input vector
 * in the player's frame, and the player's jump flag follows its jumping. Callers call guide or
 * guideForward repeatedly, read input(), and end with pause or stop; stop discards the mob.
 */
package welsario.entities.guardian;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;

public final class GuardianEscort extends class_1314 {
    private final class_3222 player;
    private final class_243 destination;
    private class_243 input = class_243.field_1353;

    public GuardianEscort(class_3222 player, class_243 destination) {
        super(class_1299.field_6147, player.method_51469());
        this.player = player;
        this.destination = destination;
        method_33574(player.method_19538());
        method_18382();
        method_49477(player.method_49476());
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        // The player is still null while the superclass constructor runs, so the parent dimensions
        // are used until then.
        return player == null ? super.method_18377(pose) : player.method_18377(pose);
    }

    public void guide() {
        guide(destination);
    }

    public void guide(class_243 waypoint) {
        // Counted here so the repath check below fires on calls 1, 11, 21 and so on.
        ++field_6012;
        method_33574(player.method_19538());
        method_24830(player.method_24828());
        method_18799(player.method_18798());
        field_5976 = player.field_5976;
        field_5992 = player.field_5992;
        method_5996(class_5134.field_23719).method_6192(
                player.method_26825(class_5134.field_23719));
        // Repaths every tenth call or when navigation goes idle, at speed 0.90, so the route
        // follows the player's copied position.
        if (field_6012 % 10 == 1 || method_5942().method_6357()) method_5942().method_6337(waypoint.field_1352, waypoint.field_1351, waypoint.field_1350, 0.90);
        method_5942().method_6360();
        method_5962().method_6240();
        method_5993().method_6234();
        player.method_6100(field_6282);
        double angle = Math.toRadians(method_36454() - player.method_36454());
        // Turns the yaw gap into a unit vector in the player's frame. Equal yaws give (0,0,1),
        // straight ahead; a 90 degree gap gives (-1,0,0). Zero forward speed gives zero input.
        input = field_6250 == 0 ? class_243.field_1353 : new class_243(-Math.sin(angle), 0, Math.cos(angle));
    }

    public class_243 input() {
        return input;
    }

    public void guideForward() {
        guide();
        // Instead of steering sideways, turns the player to the mob's yaw and moves straight
        // forward.
        if (input.method_37268() > 0) input = forward(player, class_243.method_1030(0, method_36454()));
    }

    /**
     * Sets the player's yaw, head and body to face the direction and levels pitch, then returns
     * straight-forward input. Near-zero directions return zero without turning.
     */
    public static class_243 forward(class_3222 player, class_243 direction) {
        if (direction.method_37268() < 1.0E-4) return class_243.field_1353;
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.field_1352, direction.field_1350));
        player.method_36456(yaw);
        player.method_5847(yaw);
        player.field_6283 = yaw;
        player.method_36457(0);
        return new class_243(0, 0, 1);
    }

    public boolean idle() {
        return method_5942().method_6357();
    }

    /**
     * Keeps the mob for later guide calls; stop also removes it.
     */
    public void pause() {
        method_5942().method_6340();
        input = class_243.field_1353;
        field_6250 = 0;
        player.method_6100(false);
    }

    public void stop() {
        method_5942().method_6340();
        player.method_6100(false);
        method_31472();
    }

}
