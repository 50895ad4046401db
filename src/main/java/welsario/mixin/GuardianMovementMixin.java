/*
 * Rewrites the movement input passed to travel according to the player's GuardianState. The checks
 * run in a fixed order, so earlier ones win: deactivated, then escorted ritual, then detached or
 * restrained, then protecting.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_1657.class)
public abstract class GuardianMovementMixin {
    @ModifyVariable(method = "travel", at = @At("HEAD"), argsOnly = true)
    private class_243 welsaRio$guardianMovement(class_243 input) {
        class_1657 player = (class_1657) (Object) this;
        GuardianState state = RuneboundGuardian.state(player);
        if (state.deactivated) {
            // Zeroes the other two velocity components but keeps field_1351, then returns zero
            // input.
            player.method_18800(0.0D, player.method_18798().field_1351, 0.0D);
            return class_243.field_1353;
        }
        // During the ritual, the escort supplies the movement input.
        if (state.ritualTicks == 1 && state.escort != null) {
            return state.escort.input();
        }
        if (state.detached || state.ritualRestrained()) {
            // Detached or restrained: stop all motion.
            player.method_18799(class_243.field_1353);
            return class_243.field_1353;
        }
        if (!state.protecting) return input;
        return state.brain == null ? class_243.field_1353 : state.brain.movement();
    }
}
