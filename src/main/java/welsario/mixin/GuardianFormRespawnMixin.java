/*
 * Hooks two copy steps of the form library's respawn handling. When the old player died with
 * coreDeath set, the copied form is replaced with a reset one and the transformative effect is not
 * copied.
 */
package welsario.mixin;

import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.util.PlayerEventHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.RuneboundGuardian;
import welsario.items.guardian.GuardianEquipment;

/** After a core death, the form is reset and the transformative effect is not carried over on respawn. */
@Mixin(value = PlayerEventHandler.class, remap = false)
public abstract class GuardianFormRespawnMixin {
    @Inject(method = "copyFormData", at = @At("TAIL"))
    private static void welsaRio$coreDeathForm(class_3222 oldPlayer, class_3222 player, CallbackInfo ci) {
        // Runs at TAIL, so the reset overwrites whatever copyFormData has just copied onto the new
        // player.
        if (!RuneboundGuardian.state(oldPlayer).coreDeath) return;
        GuardianEquipment.resetDestroyedCoreForm(player);
    }

    @Inject(method = "copyTransformativeEffect", at = @At("HEAD"), cancellable = true)
    private static void welsaRio$coreDeathCurse(class_3222 oldPlayer, class_3222 player, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole copy, so the new player receives nothing from it.
        if (RuneboundGuardian.state(oldPlayer).coreDeath) ci.cancel();
    }
}
