/*
 * Keeps a 27-slot chest inventory in sync with the "RiderChest" tag on a chest stack worn on a
 * server player's back. get() returns one shared instance per player for as long as the same chest
 * stack stays worn, and builds a fresh one when that stack changes. Each change rewrites the tag
 * from the slots. A viewer can use it only while the wearer lives, still wears that same stack and
 * stays close.
 */
package welsario.items.drakes;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/// The contents of a rider's chest, kept in the chest stack itself.
public final class RiderChestInventory extends class_1277 {
    public static final int SIZE = 27;
    /**
     * Keyed weakly by player, so a cached inventory never keeps a player object alive by itself.
     */
    private static final Map<class_3222, RiderChestInventory> OPEN = new WeakHashMap<>();
    private final class_3222 wearer;
    /**
     * The exact worn stack; identity checks in get() and method_5443 compare against this object.
     */
    private final class_1799 chest;

    public RiderChestInventory(class_3222 wearer, class_1799 chest) {
        super(SIZE);
        this.wearer = wearer;
        this.chest = chest;
        // Slots start empty and are filled only from a stored tag, so a chest without "RiderChest"
        // opens with all 27 slots empty.
        class_2371<class_1799> stacks = class_2371.method_10213(SIZE, class_1799.field_8037);
        class_2487 contents = chest.method_7941("RiderChest");
        if (contents != null) class_1262.method_5429(contents, stacks);
        for (int i = 0; i < SIZE; i++) super.method_5447(i, stacks.get(i));
    }

    /// The rider's chest on the wearer's back, or an empty stack.
    public static class_1799 equipped(class_3222 player) {
        // Looks only at the back location, without the shown-only flag that DrakeShoes.visible
        // sets.
        return DrakeEquipment.find(player, DrakeEquipment.RIDERS_CHEST, DrakeEquipment.Location.BACK, false);
    }

    /// The inventory of the chest on the wearer's back, shared while that chest stays worn; null without one.
    public static class_1263 get(class_3222 player) {
        class_1799 chest = equipped(player);
        if (chest.method_7960()) {
            // Drops any cached inventory as soon as no chest is worn, so a later chest never
            // reuses stale contents.
            OPEN.remove(player);
            return null;
        }
        RiderChestInventory inventory = OPEN.get(player);
        // Compares by identity: a different stack object, even an equal one, gets its own
        // inventory read from its own tag.
        if (inventory == null || inventory.chest != chest) {
            inventory = new RiderChestInventory(player, chest);
            OPEN.put(player, inventory);
        }
        return inventory;
    }

    @Override
    public void method_5431() {
        super.method_5431();
        // Copies every slot into a fresh list, then removes the old tag before writing, so no
        // stale entries survive a change.
        class_2371<class_1799> stacks = class_2371.method_10213(SIZE, class_1799.field_8037);
        for (int i = 0; i < SIZE; i++) stacks.set(i, method_5438(i));
        chest.method_7983("RiderChest");
        class_2487 contents = class_1262.method_5426(new class_2487(), stacks);
        // The tag is written back only when the written compound holds something.
        if (!contents.method_33133()) chest.method_7948().method_10566("RiderChest", contents);
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Squared distance: 64.0 keeps the viewer within 8 blocks of the wearer.
        return wearer.method_5805() && equipped(wearer) == chest && player.method_5858(wearer) <= 64.0;
    }
}
