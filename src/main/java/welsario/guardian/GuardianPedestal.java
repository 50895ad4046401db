/*
 * Defines the 2x2 pedestal block. All four blocks share one type and each stores its quadrant in
 * PART, so corner and part can convert between any single block and the whole pedestal. Placing
 * the block fills all four quadrants from the clicked spot. Replacing any quadrant with a
 * different block removes the others and reports the break to GuardianVillages. Per-pedestal state
 * and ticking live in the corner's GuardianOffering, while the static helpers test wholeness, free
 * space and nearby pedestals, and use routes players to fitting, binding or sleeping.
 */
package welsario.guardian;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

import welsario.drake.DrakeOutpostOwnership;
import welsario.events.NpcEvent;

/**
 * A 2x2 pedestal. Each block stores its quadrant in PART and whether an offering is laid out in OFFERING; the corner
 * (part 0) carries the block entity.
 */
public final class GuardianPedestal extends class_2237 {
    /**
     * Bit 0 is the +X offset and bit 1 the +Z offset from the corner, so 0 is the corner and 3 is
     * the diagonal block.
     */
    public static final class_2758 PART = class_2758.method_11867("part", 0, 3);
    /**
     * Set on all four parts while a set is laid out; it enlarges the outline shape and allows
     * fittings.
     */
    public static final class_2746 OFFERING = class_2746.method_11825("offering");

    public static final GuardianPedestal BLOCK = new GuardianPedestal();
    public static final class_1747 ITEM = new class_1747(BLOCK, new class_1792.class_1793());

    private GuardianPedestal() {
        super(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9629(3.5f, 9.0f).method_29292()
                .method_9626(class_2498.field_11544).method_22488());
        // The default state is the corner without an offering, which is what method_9605 returns
        // for the clicked block.
        method_9590(method_9564().method_11657(PART, 0).method_11657(OFFERING, false));
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41175, RuneboundGuardian.id("gargoyle_pedestal"), BLOCK);
        class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("gargoyle_pedestal"), ITEM);
        GuardianOffering.register();
        GuardianPedestalPiece.register();
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(PART, OFFERING);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the corner gets a block entity, so callers always look it up at corner(pos, state).
        return state.method_11654(PART) == 0 ? new GuardianOffering(pos, state) : null;
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // tick, and with it every fitting and resident spawn, runs only where field_9236 is false.
        return world.field_9236 ? null : method_31618(type, GuardianOffering.TYPE, (level, pos, block, offering) -> GuardianOffering.tick(level, pos, block, offering));
    }

    /** Corner (part 0) of the pedestal containing the given block. */
    public static class_2338 corner(class_2338 origin, class_2680 state) {
        // Subtracts the quadrant bits: a block with PART 3 at (10, 64, 20) maps to the corner (9,
        // 64, 19).
        return origin.method_10069(-(state.method_11654(PART) & 1), 0, -(state.method_11654(PART) >> 1 & 1));
    }

    public static class_2338 part(class_2338 corner, int part) {
        // Inverse of corner: part 2 of corner (9, 64, 19) is (9, 64, 20).
        return corner.method_10069(part & 1, 0, part >> 1 & 1);
    }

    public static boolean intact(class_1937 world, class_2338 corner) {
        for (var i = 0; i < 4; i++) {
            var state = world.method_8320(part(corner, i));
            // Each of the four positions must hold this block with the matching PART, so a partly
            // replaced or shuffled pedestal is not intact.
            if (!state.method_27852(BLOCK) || state.method_11654(PART) != i) return false;
        }
        return true;
    }

    /** Standing spot at the centre of the pedestal's top. */
    public static class_243 position(class_2338 corner) {
        // The shared inner edge of the four blocks, 0.75 up to match the 12-pixel top in SHAPES;
        // corner (9, 64, 19) gives (10, 64.75, 20).
        return new class_243(corner.method_10263() + 1, corner.method_10264() + .75, corner.method_10260() + 1);
    }

    /** Stable UUID identifying this pedestal in event assignments. */
    public static UUID reservation(class_3218 world, class_2338 corner) {
        // Name-based UUID built from the dimension id and the packed corner, so one pedestal
        // always maps to the same UUID across loads.
        return UUID.nameUUIDFromBytes(("guardian-pedestal:" + world.method_27983().method_29177() + ":" + corner.method_10063())
                .getBytes(StandardCharsets.UTF_8));
    }

    static boolean claimedByOther(class_3218 world, class_2338 corner, class_1657 body) {
        // A village entry keyed by body's own UUID does not count; with body null, every village
        // bound to this pedestal counts.
        return GuardianWorldState.get(world.method_8503()).villages.entrySet().stream()
                .anyMatch(entry -> (body == null || !entry.getKey().equals(body.method_5667()))
                        && entry.getValue().world.equals(world.method_27983())
                        && entry.getValue().pedestal.equals(corner));
    }

    /** Whether the pedestal is loaded, unclaimed and has no other living entity standing on it. */
    public static boolean vacant(class_3218 world, class_2338 corner, class_1657 body, NpcEvent event) {
        // Fails early when the corner is not loaded, the pedestal is broken, a resident exists, or
        // a fitting is running for anyone other than body.
        if (!world.method_22340(corner) || !intact(world, corner)
                || !(world.method_8321(corner) instanceof GuardianOffering offering) || offering.hasResident()
                || offering.target != null && (body == null || !offering.target.equals(body.method_5667()))) return false;
        var assignments = DrakeOutpostOwnership.get(world.method_8503()).assignments();
        var owner = assignments.owner(reservation(world, corner));
        // The reservation may be held by the given event itself but by no other owner.
        if (owner != null && owner != event || claimedByOther(world, corner, body)) return false;
        var p = position(corner);
        // Tests a column 1.6 wide and 3 tall, centred over the standing spot.
        var zone = new class_238(p.field_1352 - .8, p.field_1351, p.field_1350 - .8, p.field_1352 + .8, p.field_1351 + 3, p.field_1350 + .8);
        return world.method_8390(class_1309.class, zone,
                entity -> entity != body && entity.method_5805() && !entity.method_7325()
                        && (event == null || assignments.owner(entity.method_5667()) != event)).isEmpty();
    }

    public static List<class_2338> nearby(class_3218 world, class_2338 center, int radius) {
        var pedestals = new ArrayList<class_2338>();
        // Shifting by 4 turns block coordinates into chunk coordinates, so centre x 30 with radius
        // 10 covers chunk columns 1 to 2.
        for (var chunkX = (center.method_10263() - radius) >> 4; chunkX <= (center.method_10263() + radius) >> 4; chunkX++) {
            for (var chunkZ = (center.method_10260() - radius) >> 4; chunkZ <= (center.method_10260() + radius) >> 4; chunkZ++) {
                var chunk = world.method_14178().method_21730(chunkX, chunkZ);
                // Chunks that come back null are skipped, so only chunks that are available get
                // searched.
                if (chunk == null) continue;
                for (var entry : chunk.method_12214().entrySet()) {
                    // Only corners are found, since only part 0 carries a GuardianOffering; the
                    // distance test then trims the chunk square down to the radius.
                    if (entry.getValue() instanceof GuardianOffering && entry.getKey().method_19771(center, radius)) {
                        pedestals.add(entry.getKey());
                    }
                }
            }
        }
        return pedestals;
    }

    /** Corner of the intact pedestal the player stands on, or null. */
    public static class_2338 beneath(class_1657 player) {
        // Samples 0.05 below the feet so that a player standing exactly on the top still hits the
        // pedestal block.
        var pos = class_2338.method_49637(player.method_23317(), player.method_23318() - .05, player.method_23321());
        var state = player.method_37908().method_8320(pos);
        if (!state.method_27852(BLOCK)) return null;
        var corner = corner(pos, state);
        // The feet must be within 0.15 of the top: for a pedestal at y 64, feet between 64.6 and
        // 64.9 qualify.
        return intact(player.method_37908(), corner) && Math.abs(player.method_23318() - (corner.method_10264() + .75)) < .15 ? corner : null;
    }

    public static boolean standing(class_1657 player) {
        return player.method_24828() && beneath(player) != null;
    }

    private static final class_265[] SHAPES = new class_265[4];

    static {
        for (var part = 0; part < 4; part++) {
            // The column is shifted toward the pedestal's centre: on the corner, x and z start at
            // 2 and reach the shared inner edges.
            var x = (part & 1) == 0 ? 2 : 0;
            var z = (part & 2) == 0 ? 2 : 0;
            // Each part stacks a 3-pixel base, a 7-pixel column and a 2-pixel cap that ends at 12
            // pixels.
            SHAPES[part] = class_259.method_17786(method_9541(0, 0, 0, 16, 3, 16),
                    method_9541(x, 3, z, x + 14, 10, z + 14), method_9541(0, 10, 0, 16, 12, 16));
        }
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // With an offering laid out, the outline gains a 12 by 6 pixel box above the cap; the
        // collision shape in method_9549 never includes it.
        return state.method_11654(OFFERING)
                ? class_259.method_1084(SHAPES[state.method_11654(PART)], method_9541(2, 12, 2, 14, 18, 14))
                : SHAPES[state.method_11654(PART)];
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPES[state.method_11654(PART)];
    }

    @Override
    public boolean method_9516(class_2680 state, class_1922 world, class_2338 pos, class_10 type) {
        return false;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        var world = context.method_8045();
        var origin = context.method_8037();
        for (var part = 0; part < 4; part++) {
            var pos = part(origin, part);
            // All four positions must pass the world check, be replaceable by this placement, and
            // rest on a block with a solid upward face; a single failure cancels the placement.
            if (!world.method_8621().method_11952(pos) || !world.method_8320(pos).method_26166(context)
                    || !world.method_8320(pos.method_10074()).method_26206(world, pos.method_10074(), class_2350.field_11036)) return null;
        }
        return method_9564();
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        if (world.field_9236) return;
        // Places the other three quadrants with flag 2, then notifies neighbours of all four
        // positions once every quadrant exists.
        for (var part = 1; part < 4; part++) world.method_8652(part(pos, part), state.method_11657(PART, part), 2);
        for (var part = 0; part < 4; part++) world.method_8408(part(pos, part), this);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 next, boolean moved) {
        super.method_9536(state, world, pos, next, moved);
        // Returns early when the block type stays the same, for example when OFFERING is cleared,
        // so only a real removal tears the pedestal down.
        if (world.field_9236 || state.method_27852(next.method_26204())) return;
        var corner = corner(pos, state);
        for (var part = 0; part < 4; part++) {
            var siblingPos = part(corner, part);
            // Skips the position already replaced and removes only positions that still hold this
            // block, without drops.
            if (!siblingPos.equals(pos) && world.method_8320(siblingPos).method_27852(this)) {
                world.method_8650(siblingPos, false);
            }
        }
        // The break is reported by corner after the other quadrants are removed.
        GuardianVillages.pedestalBroken((class_3218) world, corner);
    }

    @Override
    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // Every part drops one item; the other quadrants are removed without drops, so breaking a
        // pedestal yields a single item.
        return List.of(new class_1799(ITEM));
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Spawn eggs pass so that their own use handling applies.
        if (player.method_5998(hand).method_7909() instanceof GuardianSpawnEgg) return class_1269.field_5811;
        // An offering on any part starts a fitting at the corner's block entity, and only with the
        // main hand.
        if (state.method_11654(OFFERING) && hand == class_1268.field_5808) {
            if (world.field_9236) return class_1269.field_5812;
            return world.method_8321(corner(pos, state)) instanceof GuardianOffering offering && offering.start((class_3222) player)
                    ? class_1269.field_21466 : class_1269.field_5811;
        }
        // Players with a negative stage, or using the off hand, get no further action.
        if (RuneboundGuardian.stage(player) < 0 || hand != class_1268.field_5808) return class_1269.field_5811;
        if (world.field_9236) return class_1269.field_5812;
        if (GuardianCombat.locked(player)) return class_1269.field_5814;
        var corner = corner(pos, state);
        // Sneaking chooses binding over sleeping; both receive the corner, not the clicked part.
        if (player.method_5715()) GuardianVillages.bind((class_3222) player, corner);
        else GuardianSleep.pedestal((class_3222) player, corner);
        return class_1269.field_21466;
    }
}
