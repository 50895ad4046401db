/*
 * Defines a pedestal block that spans eight cells, one for each PART value, laid out by a shared
 * PlatformFootprint, with FACING set opposite to the direction the placement context reports.
 * Placing, completing and removing the other cells all go through the footprint. The part-0 cell
 * is the corner from which the whole platform is checked. Static helpers let drake golem code find
 * the pedestal under an entity, work out where and at what yaw a body should stand on it, and test
 * whether that spot is free. Using the pedestal on the server passes the player's DrakeGolemBody
 * to restOnPedestal.
 */
package welsario.blocks.pedestal;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_10;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

import welsario.blocks.PlatformFootprint;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;

public class DrakePedestal extends class_2248 {
    /**
     * Top surface height in block units; SHAPE scales it to 4 of 16 pixels, and beneath compares
     * entity feet against corner Y plus this value.
     */
    public static final double HEIGHT = 0.25;
    public static final double RECHARGE_PER_TICK = 0.025;
    /**
     * Numbers the cells of one platform from 0 to 7; cell 0 is the corner that intact and
     * restPosition expect.
     */
    public static final class_2758 PART =
        class_2758.method_11867("part", 0, 7);
    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * The 2 and 4 multiply to 8, the number of values PART allows, so every PART value maps to one
     * cell of the footprint.
     */
    private static final PlatformFootprint FOOTPRINT = new PlatformFootprint(2, 4, HEIGHT, PART, FACING);
    public static final DrakePedestal BLOCK = new DrakePedestal();
    public static final class_1747 ITEM =
        new class_1747(BLOCK, new class_1792.class_1793());

    private static final class_265 SHAPE =
        method_9541(0.0, 0.0, 0.0, 16.0, HEIGHT * 16.0, 16.0);

    protected DrakePedestal() {
        super(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9629(3.5F, 9.0F).method_29292().method_9626(class_2498.field_11544).method_22488());
        // New states start as part 0, so the state that method_9605 builds from the default
        // already describes the corner cell.
        method_9590(method_9595().method_11664().method_11657(PART, 0).method_11657(FACING, class_2350.field_11043));
    }

    /**
     * Block and item share one id, and the cursed variant is registered right after these.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41175,
            DrakeGolem.id("drake_pedestal"), BLOCK);
        class_2378.method_10230(class_7923.field_41178,
            DrakeGolem.id("drake_pedestal"), ITEM);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(ITEM));
        CursedDrakePedestal.register();
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{PART, FACING});
    }

    public static class_2338 corner(class_2338 pos, class_2680 state) {
        return FOOTPRINT.corner(pos, state);
    }

    public static class_2338 part(class_2338 corner, class_2680 state, int part) {
        return FOOTPRINT.part(corner, state, part);
    }

    public static boolean isPedestal(class_2680 state) {
        return state.method_26204() instanceof DrakePedestal;
    }

    /**
     * True only when the block at pos is a pedestal and the player passes DrakeGolem.is.
     */
    public static boolean familiar(class_1657 player, class_2338 pos) {
        return isPedestal(player.method_37908().method_8320(pos)) &&
            DrakeGolem.is(player);
    }

    /**
     * Requires corner to hold the part-0 cell before asking the footprint to verify the other
     * cells; a non-corner cell always returns false.
     */
    public static boolean intact(class_1937 world, class_2338 corner) {
        class_2680 state = world.method_8320(corner);
        return isPedestal(state) && state.method_11654(PART) == 0 &&
            FOOTPRINT.intact(world, corner, state);
    }

    /**
     * Starts from the footprint centre and shifts 0.6 along the facing's horizontal step, e.g. a
     * step of x 0, z -1 moves the point 0.6 toward negative z and leaves Y unchanged.
     */
    public static class_243 position(class_2338 corner, class_2680 state) {
        class_2350 front = state.method_11654(FACING);
        return FOOTPRINT.center(corner, state).method_1031(
            front.method_10148() * 0.6, 0.0, front.method_10165() * 0.6);
    }

    public static void positionNewBody(class_1309 body, class_2338 home,
            class_2680 state) {
        // Without a pedestal state it falls back to a point derived from the block above home,
        // with yaw 0.
        class_243 at = isPedestal(state) ? position(home, state) :
            class_243.method_24955(home.method_10084());
        float yaw = isPedestal(state) ?
            state.method_11654(FACING).method_10144() : 0.0F;
        body.method_5808(at.field_1352, at.field_1351, at.field_1350, yaw, 0.0F);
        // The extra rotation fields get the same yaw as well, so none of them keeps an older value
        // after the move.
        body.field_6241 = yaw;
        body.field_6259 = yaw;
        body.field_6283 = yaw;
        body.field_6220 = yaw;
    }

    /**
     * Pins the body at `at` with zero velocity, a float field reset to 0, pitch 0, and every yaw
     * field, including the previous-tick ones, set to yaw.
     */
    public static void align(class_1309 body, class_243 at, float yaw) {
        body.method_33574(at);
        body.method_18799(class_243.field_1353);
        body.method_24830(true);
        body.field_6017 = 0.0F;
        body.method_36456(yaw);
        body.field_5982 = yaw;
        body.method_36457(0.0F);
        body.field_6004 = 0.0F;
        body.field_6259 = yaw;
        body.field_6241 = yaw;
        body.field_6220 = yaw;
        body.field_6283 = yaw;
    }

    /**
     * The player and living-entity overloads only cast, so every caller runs the same entity check
     * below.
     */
    public static class_2338 beneath(class_1657 player) {
        return beneath((class_1297)player);
    }

    public static class_2338 beneath(class_1309 body) {
        return beneath((class_1297)body);
    }

    public static class_2338 beneath(class_1297 entity) {
        // Samples the block 0.05 below the feet so an entity standing exactly on the surface still
        // hits the pedestal cell.
        class_2338 pos = class_2338.method_49637(
            entity.method_23317(), entity.method_23318() - 0.05,
            entity.method_23321());
        class_2680 state = entity.method_37908().method_8320(pos);
        if (!isPedestal(state)) return null;
        class_2338 corner = corner(pos, state);
        // Feet must be within 0.05 of the top surface: with the corner at Y 64 the surface is
        // 64.25, so feet at 64.25 pass and feet at 64.31 fail.
        return Math.abs(entity.method_23318() -
            corner.method_10264() - HEIGHT) < 0.05 &&
            intact(entity.method_37908(), corner) ? corner : null;
    }

    public static boolean standing(class_1657 player) {
        return player.method_24828() && beneath(player) != null;
    }

    public static class_238 clearance(class_2338 corner, class_2680 state) {
        // Box over the footprint, 2.0 tall, shrunk by 0.001 on each side so shapes that only touch
        // its boundary are less likely to count.
        return FOOTPRINT.surface(corner, state, 2.0).method_1011(0.001);
    }

    public static class_243 restPosition(class_1309 player, class_2338 corner) {
        class_1937 world = player.method_37908();
        if (!intact(world, corner)) return null;
        class_2680 state = world.method_8320(corner);
        class_243 position = DrakePedestal.position(corner, state);
        // Squared distance, so the body must already be within 4 blocks of the rest point.
        if (player.method_5707(position) > 16.0) return null;
        class_238 room = clearance(corner, state);
        // Succeeds only when the room has no block collision for the player and holds no other
        // living entity that passes the filter; the player itself is excluded from the entity
        // search.
        return world.method_8587(player, room) && world.method_8333(
            player, room,
            entity -> entity instanceof class_1309 && entity.method_5805() &&
                !entity.method_7325()
        ).isEmpty() ? position : null;
    }

    public class_2680 method_9605(class_1750 context) {
        class_2680 state = method_9564().method_11657(FACING,
            context.method_8042().method_10153());
        // Returning null refuses the placement when the footprint has no room for all eight cells.
        return FOOTPRINT.canPlace(context, state) ? state : null;
    }

    public void method_9567(class_1937 world, class_2338 pos,
            class_2680 state, class_1309 placer, class_1799 stack) {
        // Fills in the remaining cells after the placed cell exists.
        FOOTPRINT.complete(world, pos, state);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos,
            class_2680 next, boolean moved) {
        super.method_9536(state, world, pos, next, moved);
        // A change within this same block, such as a new PART or FACING, keeps the other cells;
        // only replacement by another block clears them.
        if (!state.method_27852(next.method_26204())) {
            FOOTPRINT.removeOthers(world, pos, state);
        }
    }

    public List<class_1799> method_9560(class_2680 state,
            class_8567.class_8568 builder) {
        // Whichever cell breaks, the drop is one pedestal item.
        return List.of(method_8389().method_7854());
    }

    public class_265 method_9530(class_2680 state, class_1922 world,
            class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    public boolean method_9516(class_2680 state, class_1922 world,
            class_2338 pos, class_10 type) {
        return false;
    }

    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING,
            rotation.method_10503(state.method_11654(FACING)));
    }

    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // One mirror value returns the state unchanged; any other mirrors the facing through
        // method_9598 and flips PART's lowest bit, so part 2 becomes 3 and part 5 becomes 4.
        return mirror == class_2415.field_11302 ? state :
            method_9598(state, mirror.method_10345(state.method_11654(FACING)))
                .method_11657(PART, state.method_11654(PART) ^ 1);
    }

    public class_1269 method_9534(class_2680 state, class_1937 world,
            class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // Other hands and non-drake players get field_5811 and touch no state.
        if (hand != class_1268.field_5808 || !DrakeGolem.is(player)) {
            return class_1269.field_5811;
        }
        // The client returns here, so restOnPedestal runs only on the server.
        if (world.field_9236) return class_1269.field_5812;

        DrakeGolemBody body = DrakeGolemBody.get(player);
        // Resting always targets the corner, whichever cell was clicked.
        if (body != null && body.restOnPedestal(corner(pos, state), true)) {
            return class_1269.field_21466;
        }

        return class_1269.field_5814;
    }

    public void method_9568(class_1799 stack, class_1922 world,
            List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471(
            "tooltip.ssc-extras.drake_pedestal").method_27692(
            class_124.field_1080));
    }
}
