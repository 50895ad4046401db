/*
 * Runs guardian equipment respawn logic after the player manager has built the respawned player,
 * handing it both the old and the new player entity.
 */
package welsario.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.guardian.GuardianEquipment;

@Mixin(class_3324.class)
public abstract class GuardianRespawnMixin {

    @Inject(method="respawnPlayer", at= @At("RETURN"))
    private void welsaRio$guardianSoul(class_3222 oldPlayer, boolean alive, CallbackInfoReturnable<class_3222> cir) {
        // At RETURN the new player already exists, so cir holds the respawned entity; alive is
        // passed through unchanged.
        GuardianEquipment.respawn(oldPlayer, cir.getReturnValue(), alive);
    }
}
