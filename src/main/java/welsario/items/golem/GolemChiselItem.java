package welsario.items.golem;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.petrification.PetrificationMining;
import welsario.entities.petrification.StatueBodies;

/**
 * Carves the installed core out of a golem.
 *
 * <p>A carve is started on a golem the tool is aimed at and lasts {@link #USE_TICKS}. Each tick it is
 * checked again; it stops when the tool, the target or its core changes, or the player can no longer
 * work. When the full duration completes, {@link Golem#chiselCore} is called on the target.
 */
public final class GolemChiselItem extends class_1792 {
    /** Length of one full carve. */
    public static final int USE_TICKS = 60;

    /**
     * Target is kept as an entity id and core and tool as the exact stacks seen at the start, so
     * each tick can tell whether any of them changed.
     */
    private record Carving(int target, class_1799 core, class_1799 tool) {
    }

    /**
     * One carve per server player. An entry goes when use stops or finishes, or once the player
     * object is no longer reachable.
     */
    private final Map<class_3222, Carving> carvings = new WeakHashMap<>();

    public GolemChiselItem() {
        super(new class_1792.class_1793().method_7889(1));
    }

    @Override
    public int method_7881(class_1799 stack) {
        return USE_TICKS;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_42717;
    }

    /** Whether the chisel may start work on {@code target}: a living, non-spectating golem with a core. */
    public static boolean canTarget(class_1297 target) {
        Golem golem = Golem.of(target);
        return golem != null && target.method_5805() && !target.method_7325() && golem.corePresent();
    }

    /** Starts a carve on {@code target} when the tool is aimed at it and its core can be chiselled. */
    public class_1269 use(class_1657 actor, class_1297 target, class_1268 hand) {
        class_1799 tool = actor.method_5998(hand);
        // Self-targeting, another item in hand, or a target without a core gives a different
        // result than the refusals below.
        if (!tool.method_31574(this) || actor == target || !canTarget(target)) {
            return class_1269.field_5811;
        }
        if (!canWork(actor, tool) || actor.method_6115() || actor.method_37908() != target.method_37908()) {
            return class_1269.field_5814;
        }
        // Only a server player records a carve; any other actor falls through to the final result
        // without a Carving.
        if (actor instanceof class_3222 user) {
            class_3966 hit = PetrificationMining.toolHit(user);
            class_1799 core = installedCore(target);
            // The tool must actually hit this target, and the core must be chisellable now, or no
            // carve starts.
            if (hit == null || hit.method_17782() != target || core.method_7960()) {
                return class_1269.field_5814;
            }
            this.carvings.put(user, new Carving(target.method_5628(), core, tool));
            actor.method_6019(hand);
        }
        return class_1269.field_5812;
    }

    /** The basic conditions for the player to work with the tool. */
    private static boolean canWork(class_1657 player, class_1799 tool) {
        return player.method_5805() && !player.method_7325() && GuardianCombat.canUse(player, tool)
                && !StatueBodies.locked(player);
    }

    /**
     * An empty stack stands for "nothing to carve", both for a non-golem and for a golem whose
     * core cannot be chiselled.
     */
    private static class_1799 installedCore(class_1297 target) {
        Golem golem = Golem.of(target);
        return golem == null || !golem.canChiselCore() ? class_1799.field_8037 : golem.installedCore();
    }

    /**
     * The carve's target for this tick, or null when there is no carve, the tool changed, the player
     * can no longer work, the tool no longer hits the target, or the target's core changed.
     */
    private class_1297 currentTarget(class_3222 player, class_1799 tool) {
        Carving carving = this.carvings.get(player);
        // The tool is compared by identity, so a different stack object cancels the carve even if
        // it holds the same item.
        if (carving == null || carving.tool != tool || !canWork(player, tool)) {
            return null;
        }
        class_3966 hit = PetrificationMining.toolHit(player);
        // The hit entity is matched by id, so aiming at a different entity stops the carve.
        if (hit == null || hit.method_17782().method_5628() != carving.target) {
            return null;
        }
        // The core is compared by identity, so a replaced core cancels the carve.
        return installedCore(hit.method_17782()) == carving.core ? hit.method_17782() : null;
    }

    /** The carve strike cue. */
    public static void playStrike(class_1937 world, class_243 at) {
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_20678,
                class_3419.field_15254, 0.7F, 0.85F);
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remaining) {
        if (!(user instanceof class_3222 player)) {
            return;
        }
        class_1297 target = currentTarget(player, stack);
        if (target == null) {
            // Losing the target on any tick stops the whole use, so the finish handler never runs
            // for it.
            player.method_6075();
        } else {
            // A strike cue every 12 ticks of work.
            int elapsed = USE_TICKS - remaining;
            if (elapsed % 12 == 0) {
                playStrike(world, target.method_5829().method_1005());
            }
        }
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
        if (user instanceof class_3222 player) {
            this.carvings.remove(player);
        }
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!(user instanceof class_3222 player) || !player.method_6115()
                || player.method_6014() != 0) {
            return stack;
        }
        // The target is read before the entry is removed, because currentTarget looks the carve up
        // in the map.
        class_1297 target = currentTarget(player, stack);
        // The carve is cleared whether or not chiselling succeeds, so a new carve must start from
        // use.
        this.carvings.remove(player);
        Golem golem = Golem.of(target);
        if (golem != null && golem.chiselCore(player)) {
            world.method_8396(null, target.method_24515(), class_3417.field_15026,
                    class_3419.field_15248, 1.0F, 1.2F);
        }
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
        lines.add(class_2561.method_43471("tooltip.ssc-extras.golem_chisel"));
    }
}
