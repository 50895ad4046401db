/*
 * Limits pillager spawning around drake stables. After vanilla canSpawn for patrol entities has
 * decided, a true result for a pillager in a server world with one of the two listed spawn reasons
 * becomes false when DrakeStableGuards.canSpawn rejects the position. It can only veto a spawn,
 * never allow one that vanilla refused.
 */
package welsario.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_3732;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.drakes.DrakeStableGuards;

@Mixin(class_3732.class)
public abstract class DrakePillagerSpawnMixin {
    @Inject(method = "canSpawn", at = @At("RETURN"), cancellable = true)
    private static void welsaRio$stablePopulation(class_1299<? extends class_3732> type,
                                                   class_1936 world, class_3730 reason, class_2338 position,
                                                   class_5819 random, CallbackInfoReturnable<Boolean> cir) {
        // This method serves all patrol entity types, so the type check leaves other kinds alone.
        // The world must be a class_3218, since that is what DrakeStableGuards.canSpawn takes.
        if (cir.getReturnValueZ() && type == class_1299.field_6105 && world instanceof class_3218 server
                && (reason == class_3730.field_16459 || reason == class_3730.field_16527)
                && !DrakeStableGuards.canSpawn(server, position)) {
            cir.setReturnValue(false);
        }
    }
}
