package welsario.entities.drakes;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Drakes bed down on hay: a patch of hay bales with open air above serves them as a bed. */
public final class DrakeHaySleep {
    /** The most bales one patch gathers. */
    public static final int MAX_BALES = 9;

    /** Connected hay bales, all on one level with room above. */
    public record Patch(List<class_2338> bales) {
        /** Where a sleeper lies: on top of the patch, at its middle. */
        public class_243 center() {
            double x = 0, z = 0;
            for (class_2338 bale : bales) {
                x += bale.method_10263() + 0.5;
                z += bale.method_10260() + 0.5;
            }
            return new class_243(x / bales.size(), bales.get(0).method_10264() + 1.0, z / bales.size());
        }
    }

    private DrakeHaySleep() {
    }

    public static void register() {
        // A sleeper lying over a hay patch stays asleep though the block is no bed.
        EntitySleepEvents.ALLOW_BED.register((entity, sleepingPos, state, vanillaResult) ->
                patch(entity.method_37908(), sleepingPos.method_10074()) != null ? class_1269.field_5812 : class_1269.field_5811);
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (hand != class_1268.field_5808 || !(player instanceof class_3222 drake) || player.method_5715()
                    || !player.method_6047().method_7960() || !DrakeMounts.drake(player)
                    || patch(world, hit.method_17777()) == null) return class_1269.field_5811;
            if (world.method_8530() && !world.method_8546()) {
                drake.method_7353(class_2561.method_43471("block.minecraft.bed.no_sleep"), true);
                return class_1269.field_5812;
            }
            sleep(drake, hit.method_17777());
            return class_1269.field_5812;
        });
    }

    /** The hay patch the bale at {@code pos} belongs to, or null when it is no open hay bale. */
    public static Patch patch(class_1937 world, class_2338 pos) {
        if (!open(world, pos)) return null;
        List<class_2338> bales = new ArrayList<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>(List.of(pos.method_10062()));
        while (!queue.isEmpty() && bales.size() < MAX_BALES) {
            class_2338 bale = queue.poll();
            if (bales.contains(bale) || !open(world, bale)) continue;
            bales.add(bale);
            for (class_2350 side : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034})
                queue.add(bale.method_10093(side));
        }
        return new Patch(bales);
    }

    private static boolean open(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(class_2246.field_10359) && world.method_8320(pos.method_10084()).method_26215()
                && world.method_8320(pos.method_10069(0, 2, 0)).method_26215();
    }

    /** Lays the player down on the hay patch holding {@code pos}. */
    public static void sleep(class_3222 player, class_2338 pos) {
        Patch patch = patch(player.method_37908(), pos);
        if (patch == null || player.method_6113()) return;
        player.method_18403(pos.method_10084());
        player.method_33574(patch.center());
    }
}
