package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.PlayerNames;

/** The player's display name comes from the highest name provider that names it (a guardian's, a mount's). */
@Mixin(class_1657.class)
public abstract class PlayerNamesMixin {
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void welsaRio$providedName(CallbackInfoReturnable<class_2561> cir) {
        cir.setReturnValue(PlayerNames.name((class_1657) (Object) this, cir.getReturnValue(), true));
    }
}
