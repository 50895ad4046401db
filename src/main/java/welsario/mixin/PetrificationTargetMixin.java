/*
 * Adds a veto at the head of the target predicate's test. When the shadowed field_33720 flag is
 * set and PetrificationTargeting refuses the attacker and target pair, the test fails before any
 * vanilla check runs. Otherwise vanilla's test decides.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_4051;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.PetrificationTargeting;

/**
 * Fails the targeting test for attacker/target pairs that petrification does not allow.
 */
@Mixin(class_4051.class)
public abstract class PetrificationTargetMixin {
    @Shadow @Final private boolean field_33720;

    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void petrificationNoNewAggro(
            class_1309 attacker,
            class_1309 target,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // With field_33720 clear the veto never applies, so the predicate behaves exactly as
        // vanilla's.
        if (field_33720 && !PetrificationTargeting.allows(attacker, target)) {
            cir.setReturnValue(false);
        }
    }
}
