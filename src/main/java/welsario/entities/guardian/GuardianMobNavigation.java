/*
 * Moves a GuardianShellEntity by choosing between two pathfinding navigators: `ground`, which is
 * the body's own, and an `air` one built here. The air navigator, and any navigator made by the
 * static `ground` factory, installs a node evaluator that collects the boxes of nearby CartEntity
 * instances once per search. It then reports any node whose mob-sized box overlaps one of them as
 * class_7.field_22 instead of asking the default evaluator. reachable, searchPath and the planning
 * branch of moveTo try the ground navigator first and fall back to air only when the ground path
 * is null or fails method_21655. moveTo and reachable return false unless the body is powered and
 * its core is non-empty.
 */
package welsario.entities.guardian;

import java.util.List;

import net.minecraft.class_11;
import net.minecraft.class_1297;
import net.minecraft.class_13;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1331;
import net.minecraft.class_1335;
import net.minecraft.class_14;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1409;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1950;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_5134;
import net.minecraft.class_6;
import net.minecraft.class_7;

import welsario.entities.cart.CartEntity;

public final class GuardianMobNavigation {

    private final GuardianShellEntity body;
    /**
     * ground and walking are read from the body in the constructor, while air and flight are new
     * objects created and held only by this class.
     */
    final class_1408 ground;
    final class_1408 air;
    final class_1335 walking;
    final class_1335 flight;

    GuardianMobNavigation(GuardianShellEntity body) {
        this.body = body;
        this.ground = body.method_5942();
        this.walking = body.method_5962();
        this.air = new class_1407(body, body.method_37908()) {
            @Override
            protected class_13 method_6336(int range) {
                // One CartBounds per built pathfinder: the evaluator fills it when method_12 runs,
                // reads it on each method_25 query and empties it when method_19 runs, so captured
                // boxes live for a single search.
                CartBounds carts = new CartBounds();
                field_6678 = new class_6() {
                    @Override
                    public void method_12(class_1950 cache, class_1308 mob) {
                        super.method_12(cache, mob);
                        // The default setup runs first, and the cart list is then taken from the
                        // mob's own world around its current box.
                        carts.capture(mob);
                    }

                    @Override
                    public void method_19() {
                        // The list is dropped before the default cleanup, so a later method_25
                        // that is not preceded by a new capture sees an empty list and blocks
                        // nothing.
                        carts.clear();
                        super.method_19();
                    }

                    @Override
                    public class_7 method_25(class_1922 world, int x, int y, int z, class_1308 mob) {
                        if (carts.blocks(mob, x, y, z)) {
                            return class_7.field_22;
                        }
                        return super.method_25(world, x, y, z, mob);
                    }
                };
                return new class_13(field_6678, range);
            }
        };
        air.method_6354(true);
        ((class_1407) air).method_6331(true);
        this.flight = new class_1331(body, 20, true);
    }

    /**
     * Builds a class_1409 navigator with the same cart check over a class_14 base, which also gets
     * method_15(true) before the pathfinder is created; the caller decides where the returned
     * navigator is used.
     */
    static class_1409 ground(GuardianShellEntity body, class_1937 world) {
        return new class_1409(body, world) {
            @Override
            protected class_13 method_6336(int range) {
                CartBounds carts = new CartBounds();
                field_6678 = new class_14() {
                    @Override
                    public void method_12(class_1950 cache, class_1308 mob) {
                        super.method_12(cache, mob);
                        carts.capture(mob);
                    }

                    @Override
                    public void method_19() {
                        carts.clear();
                        super.method_19();
                    }

                    @Override
                    public class_7 method_25(class_1922 world, int x, int y, int z, class_1308 mob) {
                        if (carts.blocks(mob, x, y, z)) {
                            return class_7.field_22;
                        }
                        return super.method_25(world, x, y, z, mob);
                    }
                };
                field_6678.method_15(true);
                return new class_13(field_6678, range);
            }
        };
    }

    /**
     * Snapshot of CartEntity boxes near one mob. It starts as, and returns to, an immutable empty
     * list, which makes blocks a cheap false.
     */
    private static final class CartBounds {
        private List<class_238> boxes = List.of();

        void capture(class_1308 mob) {
            // Search radius is the mob's class_5134.field_23717 attribute plus 16, applied to its
            // box through method_1014; an attribute of 32 gives 48.
            double range = mob.method_26825(class_5134.field_23717) + 16;
            // Carts failing either method_7325 or the mob's method_30949 check are left out, and
            // only their boxes are kept, not the entities.
            boxes = mob.method_37908().method_8390(CartEntity.class,
                    mob.method_5829().method_1014(range),
                    cart -> !cart.method_7325() && mob.method_30949(cart)).stream()
                    .map(class_1297::method_5829)
                    .toList();
        }

        void clear() {
            boxes = List.of();
        }

        boolean blocks(class_1308 mob, int x, int y, int z) {
            if (boxes.isEmpty()) {
                return false;
            }
            // Centring offset for the candidate box: width plus one is truncated to int and
            // halved, so width 0.6 gives (int)1.6 * 0.5 = 0.5, and width 1.4 gives 1.0.
            double center = (int) (mob.method_17681() + 1F) * 0.5D;
            // The mob's dimensions for its current pose become a box placed at the node plus the
            // offset, then adjusted by 0.05 on x and z and 0 on y before the overlap test.
            class_238 body = mob.method_18377(mob.method_18376())
                    .method_30231(x + center, y, z + center)
                    .method_1009(0.05D, 0.0D, 0.05D);
            // A single overlapping cart box is enough to mark the node.
            for (class_238 box : boxes) {
                if (body.method_994(box)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true if either navigator yields a path that passes method_21655, with 1 as the
     * second argument; the air attempt runs only while energy is above zero, and it aims at
     * airTarget.
     */
    public boolean reachable(class_243 target) {
        if (!body.powered() || body.core.method_7960()) {
            return false;
        }
        class_11 path = ground.method_6348(class_2338.method_49638(target), 1);
        if (path != null && path.method_21655()) {
            return true;
        }
        path = body.energy() > 0.0D ? air.method_6348(airTarget(target), 1) : null;
        return path != null && path.method_21655();
    }

    public boolean pursue(class_1309 target) {
        return pursue(target.method_19538());
    }

    /**
     * Chasing slows to 1.15 within 3 blocks, while carryTo uses the same rapidTo logic with a
     * 6-block slow zone and speed 0.8.
     */
    boolean pursue(class_243 position) {
        return rapidTo(position, 3.0D, 1.15D);
    }

    /**
     * Exact-position search (0) for the pursuit helper: returns the ground path if it passes
     * method_21655, otherwise whatever air returns, which may be null.
     */
    class_11 searchPath(class_2338 position) {
        class_11 path = ground.method_6348(position, 0);
        return path != null && path.method_21655() ? path : air.method_6348(position, 0);
    }

    public boolean carryTo(class_243 target) {
        return rapidTo(target, 6.0D, 0.8D);
    }

    /**
     * distance is squared, so slowRange is squared and 144 means 12 blocks. Without a farm, or
     * inside the slow zone, it moves at slowSpeed. Beyond 12 blocks it first forces flight to one
     * block above the target at 2.8, otherwise it moves at 3.2. Example: carryTo at 10 blocks
     * gives 100, which is at least 36 and at most 144, so speed 3.2 with no forced flight.
     */
    private boolean rapidTo(class_243 target, double slowRange, double slowSpeed) {
        double distance = body.method_5707(target);
        if (body.farm() == null || distance < slowRange * slowRange) {
            return moveTo(target, slowSpeed, false);
        }
        if (distance > 144.0D && moveTo(target.method_1031(0.0D, 1.0D, 0.0D), 2.8D, true)) {
            return true;
        }
        return moveTo(target, 3.2D, false);
    }

    /**
     * When requireFlight is set or any of the six body checks holds, a path is planned here.
     * Otherwise only ground.method_6344(speed) runs, and success means ground.method_6357 is
     * false.
     */
    public boolean moveTo(class_243 target, double speed, boolean requireFlight) {
        if (!body.powered() || body.core.method_7960()) {
            return false;
        }
        if (requireFlight || body.flying() || body.method_24828() || body.method_5799()
                || body.method_5771() || body.method_5765()) {
            // Forced flight skips the ground search, leaving path null so that fly becomes true.
            class_11 path = requireFlight ? null : ground.method_6348(class_2338.method_49638(target), 1);
            boolean fly = path == null || !path.method_21655();
            // Within 3 blocks (9 squared), if the body's box moved by the offset passes
            // method_8587, planning is bypassed: navigation stops and the move controller aims
            // straight at the target.
            if (body.method_5707(target) < 9.0D && body.method_37908().method_8587(body,
                    body.method_5829().method_18804(target.method_1020(body.method_19538())))) {
                body.flightMode(fly);
                body.method_5942().method_6340();
                body.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, speed);
                return true;
            }
            // Only a failed ground path falls back to air.
            if (fly) {
                path = air.method_6348(airTarget(target), 1);
            }
            if (path == null || !path.method_21655()) {
                return false;
            }
            // Flight mode matches whichever navigator produced the path, and the path is handed to
            // the body's current method_5942 navigator.
            body.flightMode(fly);
            body.method_5942().method_6334(path, speed);
            return true;
        }
        ground.method_6344(speed);
        return !ground.method_6357();
    }

    /**
     * y is raised with Math.ceil before conversion, so 64.2 becomes 65.0.
     */
    private static class_2338 airTarget(class_243 target) {
        return class_2338.method_49637(target.field_1352, Math.ceil(target.field_1351), target.field_1350);
    }

    /**
     * Stops the navigator, aims the move controller at the current position with speed 0, and
     * zeroes velocity and the method_5930 and method_5976 values; stop(false) leaves flight mode
     * as it was.
     */
    public void stop(boolean land) {
        body.method_5942().method_6340();
        body.method_5962().method_6239(body.method_23317(), body.method_23318(),
                body.method_23321(), 0.0D);
        body.method_18799(class_243.field_1353);
        body.method_5930(0.0F);
        body.method_5976(0.0F);
        if (land) {
            body.flightMode(false);
        }
    }
}
