/*
 * Wraps the two removal calls inside the player inventory's predicate remove: one works over an
 * inventory's slots, the other over a single stack. Each wrapper takes a snapshot before the real
 * removal. After a non-dry-run removal of at least one item, it passes the pre-removal stack to
 * StatueCrates.destroyed with this inventory's field_7546.method_5682(). Dry runs pass straight
 * through with no snapshots and no reports.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.items.statue.StatueCrates;

/// Reports statue crates that predicate removal takes out of the player's inventory or cursor stack.
@Mixin(class_1661.class)
public abstract class StatueCrateClearMixin {
    @WrapOperation(
            method = "remove(Ljava/util/function/Predicate;ILnet/minecraft/inventory/Inventory;)I",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/inventory/Inventories;remove(Lnet/minecraft/inventory/Inventory;Ljava/util/function/Predicate;IZ)I"
            )
    )
    private int statueCrateCleared(
            class_1263 inventory,
            Predicate<class_1799> predicate,
            int maxCount,
            boolean dryRun,
            Operation<Integer> original
    ) {
        var before = new ArrayList<class_1799>();
        if (!dryRun) {
            // Snapshots every slot by index, so counts can be compared slot by slot after the
            // removal.
            for (var slot = 0; slot < inventory.method_5439(); slot++) {
                before.add(inventory.method_5438(slot).method_7972());
            }
        }
        var removed = original.call(inventory, predicate, maxCount, dryRun);
        if (removed > 0 && !dryRun) {
            for (var slot = 0; slot < before.size(); slot++) {
                var after = inventory.method_5438(slot);
                // Only slots whose count dropped are reported, and they are reported as they were
                // before. For example, a slot going from 3 to 1 reports the 3-count stack once.
                if (after.method_7947() < before.get(slot).method_7947()) {
                    StatueCrates.destroyed(before.get(slot), ((class_1661) (Object) this).field_7546.method_5682());
                }
            }
        }
        return removed;
    }

    @WrapOperation(
            method = "remove(Ljava/util/function/Predicate;ILnet/minecraft/inventory/Inventory;)I",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/inventory/Inventories;remove(Lnet/minecraft/item/ItemStack;Ljava/util/function/Predicate;IZ)I"
            )
    )
    private int statueCursorCleared(
            class_1799 stack,
            Predicate<class_1799> predicate,
            int maxCount,
            boolean dryRun,
            Operation<Integer> original
    ) {
        // The snapshot is taken first because the removal may change this stack.
        var before = stack.method_7972();
        var removed = original.call(stack, predicate, maxCount, dryRun);
        // The stack is reported whole whenever anything was removed from it, however little.
        if (removed > 0 && !dryRun) {
            StatueCrates.destroyed(before, ((class_1661) (Object) this).field_7546.method_5682());
        }
        return removed;
    }
}
