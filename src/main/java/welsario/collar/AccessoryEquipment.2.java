/*
 * Picks one equipment backend by probing loaded mods and caches it in a static field; while it is
 * null, slots() falls back to AccessoryUtils.nowAccessoryMod and slotNamespace() reports
 * "trinkets". forceEquip scans a slot group for a stack that already matches and otherwise writes
 * into the first free index, or index 0. Every write goes through replace, which checks canChange,
 * reads the stored value back, hands any previous stack to the displaced consumer and then calls
 * method_7623 on field_7512. requireBackend must run before register, since registration is
 * skipped while backend is null.
 */
package welsario.collar;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import org.slf4j.LoggerFactory;

public final class AccessoryEquipment {
    /**
     * changed is false when a matching stack was already equipped and nothing was written, and
     * true after a successful write.
     */
    public record Fit(int index, class_1799 stack, boolean changed) {
    }

    private static EquipmentBackend backend;

    private AccessoryEquipment() { }

    public static void requireBackend() {
        // Only a non-null result is cached, so when Trinkets alone is found, detection runs again
        // on every call.
        if (backend != null) return;

        FabricLoader loader = FabricLoader.getInstance();
        boolean forge = loader.isModLoaded("connectormod");
        // Curios wins only under connectormod and only while cclayer is absent; otherwise
        // Accessories is checked.
        if (forge && loader.isModLoaded("curios") && !loader.isModLoaded("cclayer")) {
            backend = new CuriosCompat();
        } else if (loader.isModLoaded("accessories")) {
            backend = new AccessoriesBackend();
        } else if (!loader.isModLoaded("trinkets")) {
            throw new IllegalStateException(forge
                    ? "SSC Extras requires Curios, Accessories, or Trinkets for Minecraft 1.20.1 on Forge."
                    : "SSC Extras requires Accessories or Trinkets for Minecraft 1.20.1 on Fabric.");
        }

        LoggerFactory.getLogger("ssc-extras").info("Using native {} equipment backend", slotNamespace());
    }

    public static EquipmentBackend backend() {
        return backend;
    }

    public static boolean usesAccessories() {
        return backend != null && backend.id().equals("accessories");
    }

    public static String slotNamespace() {
        return backend == null ? "trinkets" : backend.id();
    }

    public static boolean isFlatSlot(AccessoryItem.SlotData slot) {
        // Compares only the namespace from method_12836, so any path in "curios" or "accessories"
        // counts as flat.
        return slot.slot().method_12836().equals("curios") || slot.slot().method_12836().equals("accessories");
    }

    public static void register(AccessoryItem... items) {
        for (AccessoryItem item : items) register(item, item);
    }

    public static void register(class_1792 item, AccessoryItem behavior) {
        // Silently does nothing while no backend has been chosen.
        if (backend != null) backend.registerAccessory(item, behavior);
    }

    public static AccessoryUtils.AccessoryIO slots() {
        return backend != null ? backend : AccessoryUtils.nowAccessoryMod;
    }

    public static Fit forceEquip(class_1657 player, String group, String slot, class_1799 template) {
        // Matching uses method_31574 against the template's method_7909, and displaced stacks go
        // to method_7398 on the player's method_31548.
        return forceEquip(player, group, slot, template, stack -> stack.method_31574(template.method_7909()), player.method_31548()::method_7398);
    }

    public static Fit forceEquip(class_1657 player, String group, String slot, class_1799 template,
                                 Predicate<class_1799> matches, Consumer<class_1799> displaced) {
        if (!canChange(player) || template.method_7960()) return null;
        AccessoryUtils.AccessoryIO io = slots();
        if (io == null) return null;

        List<class_1799> stacks = io.getEntitySlot(player, group, slot);
        if (stacks == null || stacks.isEmpty()) return null;

        int empty = -1;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            // A null entry aborts the whole call, before any write.
            if (stack == null) return null;
            // An existing match returns before any write, so nothing is displaced.
            if (!stack.method_7960() && matches.test(stack)) return new Fit(i, stack, false);
            // Keeps only the first free index: for [A, free, free] with no match, index becomes 1.
            if (stack.method_7960() && empty < 0) empty = i;
        }

        // Without a free slot, the first one is displaced.
        int index = empty >= 0 ? empty : 0;
        if (!replace(player, io, group, slot, index, template.method_46651(1), displaced)) return null;
        // Reads the slot back so the Fit holds what the backend stored.
        return new Fit(index, io.getEntitySlot(player, group, slot, index), true);
    }

    public static boolean clear(class_1657 player, AccessoryUtils.AccessoryIO io, String group, String slot,
                                int index, Consumer<class_1799> displaced) {
        return replace(player, io, group, slot, index, class_1799.field_8037, displaced);
    }

    private static boolean canChange(class_1657 player) {
        // Requires field_9236 of method_37908 to be false, method_5805 true and method_7325 false.
        return !player.method_37908().field_9236 && player.method_5805() && !player.method_7325();
    }

    private static boolean replace(class_1657 player, AccessoryUtils.AccessoryIO io, String group, String slot,
                                   int index, class_1799 replacement, Consumer<class_1799> displaced) {
        if (!canChange(player) || io == null) return false;
        List<class_1799> stacks = io.getEntitySlot(player, group, slot);
        if (stacks == null || index < 0 || index >= stacks.size() || stacks.get(index) == null) return false;

        // Captured before setEntitySlot so the displaced consumer gets what was there before the
        // write.
        class_1799 previous = stacks.get(index).method_7972();
        // Clearing an already free slot counts as success without writing.
        if (previous.method_7960() && replacement.method_7960()) return true;
        io.setEntitySlot(player, group, slot, index, replacement);
        // The backend may refuse the stack, so check what was actually stored.
        class_1799 actual = io.getEntitySlot(player, group, slot, index);
        if (actual == null || !class_1799.method_7973(actual, replacement)) return false;
        // On a failed write the earlier return skips this, so the old stack is neither passed on
        // nor refreshed.
        if (!previous.method_7960()) displaced.accept(previous);
        player.field_7512.method_7623();
        return true;
    }
}
