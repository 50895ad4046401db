/*
 * Makes canHaveStatusEffect return false for an effect whose method_5579() is a
 * BaseTransformativeStatusEffect, but only when the entity is a player and MoldedDrake.complete
 * holds for it. Other effects, other entities and players for whom complete is false fall through
 * to the normal check.
 */
package welsario.mixin;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.bodymorph.MoldedDrake;

@Mixin(class_1309.class)
public abstract class MoldedDrakeStatusMixin {
    @Inject(method = "canHaveStatusEffect", at = @At("HEAD"), cancellable = true)
    private void moldedDrakeProtection(class_1293 effect, CallbackInfoReturnable<Boolean> cir) {
        if (effect.method_5579() instanceof BaseTransformativeStatusEffect && (Object) this instanceof class_1657 player && MoldedDrake.complete(player)) {
            cir.setReturnValue(false);
        }
    }
}
