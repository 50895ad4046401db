/*
 * Keeps an integer ritual role on each pillager in its data tracker, so a value set on the server
 * reaches clients. The key is registered once for the class. Tracking starts at 0 at the end of
 * data-tracker setup. The Attendant interface's getter and setter read and write that one entry.
 */
package welsario.mixin;

import net.minecraft.class_1604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.drakes.DrakeSoulbinding;

/** A pillager's pose and paw in a soulbinding ritual, tracked so the client poses its arms. */
@Mixin(class_1604.class)
public abstract class DrakeSoulbindingAttendantMixin implements DrakeSoulbinding.Attendant {
    /**
     * One key shared by every pillager, registered against that class so its index sits among the
     * class's own tracked entries.
     */
    @Unique
    private static final class_2940<Integer> SSC_EXTRAS_RITUAL_ROLE =
            class_2945.method_12791(class_1604.class, class_2943.field_13327);

    /**
     * TAIL runs after the vanilla entries are set up, so the role is tracked before any get or set
     * reaches it.
     */
    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initRitualRole(CallbackInfo ci) {
        ((class_1604) (Object) this).method_5841().method_12784(SSC_EXTRAS_RITUAL_ROLE, 0);
    }

    @Override
    public int welsaRio$ritualRole() {
        return ((class_1604) (Object) this).method_5841().method_12789(SSC_EXTRAS_RITUAL_ROLE);
    }

    @Override
    public void welsaRio$ritualRole(int role) {
        ((class_1604) (Object) this).method_5841().method_12778(SSC_EXTRAS_RITUAL_ROLE, role);
    }
}
