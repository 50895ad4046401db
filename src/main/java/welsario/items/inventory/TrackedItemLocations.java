/*
 * Feeds stacks held by entities into the guardian-core and statue-crate identity records, doing
 * nothing when the holder's world has field_9236 set. A single shared IdentityScanner looks for
 * both types in one pass. observe reports each Found to GuardianCores or StatueCrates, depending
 * on which kinds the caller enabled. The two-argument form works out the location label and the
 * enabled kinds from the holder and the world state.
 */
package welsario.items.inventory;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import welsario.entities.guardian.GuardianCores;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.statue.StatueCrates;
import welsario.items.statue.StatueWorldState;

/** Shared discovery rules for items whose persistent identity must be recorded. */
public final class TrackedItemLocations {
    private TrackedItemLocations() {
    }

    /**
     * Holding these in a nested class defers building the identities and the scanner until the
     * first scan, which is when GuardianCores.CORE and StatueCrates.ITEM are first read.
     */
    private static final class Scans {
        static final NestedItemStacks.Identity CORE =
            new NestedItemStacks.Identity(GuardianCores.CORE, "GuardianCore");
        static final NestedItemStacks.Identity STATUE =
            new NestedItemStacks.Identity(StatueCrates.ITEM, "StatueCrate");
        static final NestedItemStacks.IdentityScanner SCANNER =
            new NestedItemStacks.IdentityScanner(CORE, STATUE);
    }

    /**
     * location is passed only to GuardianCores; cores and statues choose which found types are
     * reported, and when both are off nothing is scanned.
     */
    public static void observe(class_1799 stack, class_1297 holder, String location, boolean cores, boolean statues) {
        if (holder.method_37908().field_9236 || !cores && !statues) {
            return;
        }
        for (NestedItemStacks.Found found : Scans.SCANNER.scan(stack)) {
            if (cores && found.type() == Scans.CORE) {
                // For a core held by a class_1542, method_35190 is called on the holder before the
                // identity is recorded.
                if (holder instanceof class_1542 item) {
                    item.method_35190();
                }
                GuardianCores.observeIdentity(found.id(), holder, location);
            } else if (statues && found.type() == Scans.STATUE) {
                StatueCrates.observeIdentity(found.id(), holder);
            }
        }
    }

    /**
     * Only class_3218 worlds are handled. class_1542 holders are labelled "item" and always report
     * cores; other holders report cores only when GuardianWorldState already lists some, and
     * statues are reported only when StatueWorldState is not empty.
     */
    public static void observe(class_1799 stack, class_1297 holder) {
        if (!(holder.method_37908() instanceof class_3218 world)) {
            return;
        }
        observe(stack, holder, holder instanceof class_1542 ? "item" : "entity",
            holder instanceof class_1542 || !GuardianWorldState.get(world.method_8503()).cores.isEmpty(),
            !StatueWorldState.get(world.method_8503()).isEmpty());
    }
}
