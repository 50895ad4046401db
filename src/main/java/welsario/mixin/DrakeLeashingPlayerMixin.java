/*
 * Gives players a tracked integer holding the entity id of whoever holds their lead, so the client
 * can draw it. Zero means no holder. It is not saved, so it resets to zero whenever the player is
 * loaded again.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.drakes.DrakeLeashing;

/** The entity id of whoever holds the player's lead (0 for none), tracked so the client draws the lead. */
@Mixin(class_1657.class)
public abstract class DrakeLeashingPlayerMixin implements DrakeLeashing.State {
    /**
     * An integer tracked value, since an entity id can be sent to clients while an entity
     * reference cannot.
     */
    @Unique
    private static final class_2940<Integer> SSC_EXTRAS_LEASH_HOLDER =
            class_2945.method_12791(class_1657.class, class_2943.field_13327);

    /**
     * Defaults to 0, which the accessors treat as no holder.
     */
    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initLeashHolder(CallbackInfo ci) {
        ((class_1657) (Object) this).method_5841().method_12784(SSC_EXTRAS_LEASH_HOLDER, 0);
    }

    @Override
    public int welsaRio$leashHolder() {
        // Holds only an id; resolving it to an entity is left to the caller, and the id may no
        // longer exist.
        return ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_LEASH_HOLDER);
    }

    @Override
    public void welsaRio$leashHolder(int id) {
        ((class_1657) (Object) this).method_5841().method_12778(SSC_EXTRAS_LEASH_HOLDER, id);
    }
}
