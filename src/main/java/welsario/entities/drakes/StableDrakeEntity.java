/*
 * A pathing mob that takes the block it stands on when method_5958 first runs as its home, and
 * binds itself to it with HOME_RANGE through method_18408. belongsTo uses that home to decide
 * which stable the drake lives in. The home is saved under StableHome and bound again on load, so
 * a reloaded drake is not re-homed where it stands now. On each run of method_5958, a drake with
 * no target turns on whoever last hurt it, unless that entity is dead or is a creative or
 * spectating player.
 */
package welsario.entities.drakes;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

import welsario.structures.drakes.DrakeStablePiece;

/**
 * A drake kept in a stable: it roams near the spot it first stood on, which ties it to the stable around
 * that spot, and bites back when attacked.
 */
public class StableDrakeEntity extends class_1314 {
    public static final int HOME_RANGE = 10;
    private class_2338 home;

    public StableDrakeEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new class_1366(this, 1.0, true));
        field_6201.method_6277(4, new class_1394(this, 0.6));
        field_6201.method_6277(5, new class_1361(this, class_1657.class, 8.0F));
        field_6201.method_6277(6, new class_1376(this));
    }

    /** Whether this drake lives in {@code stable}: its home lies within the stable. */
    public boolean belongsTo(DrakeStablePiece stable) {
        // Gives false until a home has been set, and for a null stable.
        return home != null && stable != null && stable.method_14935().method_14662(home);
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        // Home is set lazily here because a drake loaded from NBT already has one from
        // method_5749.
        if (home == null) {
            home = method_24515();
            method_18408(home, HOME_RANGE);
        }
        class_1309 attacker = method_6065();
        // The attacker is only taken up when nothing is targeted yet, so it never replaces a
        // current target.
        if (method_5968() == null && attacker != null && attacker.method_5805()
                && !(attacker instanceof class_1657 player && (player.method_7337() || player.method_7325())))
            method_5980(attacker);
    }

    @Override
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (home != null) nbt.method_10544("StableHome", home.method_10063());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("StableHome")) {
            home = class_2338.method_10092(nbt.method_10537("StableHome"));
            // Only the home position is written out, so the range is bound again from it on load.
            method_18408(home, HOME_RANGE);
        }
    }
}
