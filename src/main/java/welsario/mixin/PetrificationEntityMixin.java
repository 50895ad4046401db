/*
 * Makes petrified living entities solid and keeps locked statue bodies in place. isCollidable
 * returns true for an entity that Petrification.stone reports, unless StatueCrates has packed it.
 * While StatueBodies.locked holds, move is cancelled and startRiding fails. The one exception is a
 * body that StatueBodies.falls reports, which may still move with movement type field_6308. A
 * separate hook cuts that falling body's velocity down to downward-only.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.StatueBodies;
import welsario.items.statue.StatueCrates;

@Mixin(class_1297.class)
public abstract class PetrificationEntityMixin {
    @Inject(method = "isCollidable", at = @At("HEAD"), cancellable = true)
    private void petrificationSolid(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_1309 living && Petrification.stone(living) && !StatueCrates.packed(living)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void petrificationNoMovement(class_1313 movement, class_243 velocity, CallbackInfo ci) {
        if ((Object) this instanceof class_1309 living && StatueBodies.locked(living)) {
            // Only a falling body with field_6308 movement continues into move. Every other locked
            // case clears velocity through method_18799, calls method_5852, then cancels.
            if (StatueBodies.falls(living) && movement == class_1313.field_6308) return;
            living.method_18799(class_243.field_1353);
            this.method_5852();
            ci.cancel();
        }
    }

    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private class_243 petrificationVerticalOnly(class_243 velocity) {
        // Keeps only a non-positive y. Example: (0.3, 0.5, -0.2) becomes (0, 0, 0), and (0.3,
        // -0.4, 0) becomes (0, -0.4, 0). This applies to any entity that falls reports, whether or
        // not it is locked.
        return (Object) this instanceof class_1309 living && StatueBodies.falls(living)
                ? new class_243(0D, Math.min(0D, velocity.field_1351), 0D) : velocity;
    }

    @Inject(
            method = "startRiding(Lnet/minecraft/entity/Entity;Z)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void petrificationNoMount(class_1297 vehicle, boolean force, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof class_1309 living && StatueBodies.locked(living)) {
            cir.setReturnValue(false);
        }
    }

    @Shadow
    protected abstract void method_5852();
}
