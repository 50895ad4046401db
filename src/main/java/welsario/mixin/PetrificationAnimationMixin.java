/*
 * Freezes a form's animation clock while Petrification.poseLocked holds for its e. After getTick
 * returns, the first tick seen during a lock is stored and returned on each later call, so the
 * animation stands still. Once the lock ends, the stored tick and token are cleared.
 */
package welsario.mixin;

import java.util.Objects;
import java.util.UUID;

import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.Petrification;

@Mixin(value = FormAnimatable.class, remap = false)
public abstract class PetrificationAnimationMixin {
    /**
     * NaN marks that no tick has been captured for the current lock.
     */
    @Unique
    private double petrificationTick = Double.NaN;
    @Unique
    private UUID petrificationToken;

    @Inject(method = "getTick", at = @At("RETURN"), cancellable = true)
    private void petrificationPause(Object object, CallbackInfoReturnable<Double> cir) {
        FormAnimatable form = (FormAnimatable) (Object) this;
        if (form.e == null || !Petrification.poseLocked(form.e)) {
            petrificationTick = Double.NaN;
            petrificationToken = null;
            return;
        }

        // Hold the animation tick captured when the pose was locked
        UUID token = Petrification.state(form.e).poseToken();
        // A different poseToken means a new lock, so the tick is captured again instead of reusing
        // the one from an earlier lock.
        if (Double.isNaN(petrificationTick) || !Objects.equals(token, petrificationToken)) {
            petrificationTick = cir.getReturnValueD();
        }
        petrificationToken = token;
        cir.setReturnValue(petrificationTick);
    }
}
