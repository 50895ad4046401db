/*
 * Runs before any entity is removed. If the entity is an item entity on the logical server holding
 * a non-empty stack, and the removal reason is one of the two matched, its stack is reported to
 * StatueCrates.destroyed with the entity's method_5682() result.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.items.statue.StatueCrates;

/// Reports the stack of a server-side item entity that is killed or discarded.
@Mixin(class_1297.class)
public abstract class StatueCrateItemEntityMixin {
    /**
     * Runs at the head, so the entity still holds its stack when it is reported.
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void statueCrateDestroyed(class_1297.class_5529 reason, CallbackInfo ci) {
        // Client-side instances, empty stacks and any other removal reason are ignored.
        if (
                (Object) this instanceof class_1542 item
                        && !item.method_37908().field_9236
                        && !item.method_6983().method_7960()
                        && (reason == class_1297.class_5529.field_26998 || reason == class_1297.class_5529.field_26999)
        ) {
            StatueCrates.destroyed(item.method_6983(), item.method_5682());
        }
    }
}
