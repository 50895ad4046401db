/*
 * Keeps guardian equipment in control of server player movement. On death it records the player's
 * guardian stage before vanilla death handling. Before either teleport overload or a dimension
 * change, it asks blocksMovement with the target dimension and position, and cancels the move when
 * that returns true. The portal path also sends an action-bar hint, throttled through a tick stamp
 * kept on the player's guardian state.
 */
package welsario.mixin;

import java.util.Set;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.RuneboundGuardian;
import welsario.items.farm.FarmEquipment;
import welsario.items.guardian.GuardianEquipment;

@Mixin(class_3222.class)
public abstract class GuardianTeleportMixin {

    @Inject(method="onDeath", at= @At("HEAD"))
    private void welsaRio$rememberGuardianStage(class_1282 source, CallbackInfo ci) {
        // HEAD injection means the stage is saved before any of onDeath's own work runs.
        GuardianEquipment.rememberDeath((class_3222) (Object) this);
    }

    @Inject(method="teleport(Lnet/minecraft/server/world/ServerWorld;DDDFF)V", at= @At("HEAD"), cancellable=true)
    private void welsaRio$cuffsTeleport(class_3218 world, double x, double y, double z, float yaw, float pitch, CallbackInfo ci) {
        if (GuardianEquipment.blocksMovement((class_3222) (Object) this, world.method_27983(), new class_243(x, y, z))) {
            // This overload returns nothing, so cancelling simply skips the teleport.
            ci.cancel();
        }
    }

    @Inject(method="teleport(Lnet/minecraft/server/world/ServerWorld;DDDLjava/util/Set;FF)Z", at= @At("HEAD"), cancellable=true)
    private void welsaRio$cuffsCommandTeleport(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch, CallbackInfoReturnable<Boolean> cir) {
        if (GuardianEquipment.blocksMovement((class_3222) (Object) this, world.method_27983(), new class_243(x, y, z))) {
            // This overload reports success, so returning false tells the caller the teleport did
            // not happen.
            cir.setReturnValue(false);
        }
    }

    @Inject(method="moveToWorld", at= @At("HEAD"), cancellable=true)
    private void welsaRio$cuffsPortal(class_3218 world, CallbackInfoReturnable<class_1297> cir) {
        var player = (class_3222) (Object) this;
        // A portal move has no destination point here, so the player's current position is paired
        // with the target dimension.
        if (GuardianEquipment.blocksMovement(player, world.method_27983(), player.method_19538())) {
            var state = RuneboundGuardian.state(player);
            // Show the hint at most once every 100 ticks
            if (FarmEquipment.cuffs(player) == null && (state.cuffPortalHintAge == Integer.MIN_VALUE
                    || player.field_6012 - state.cuffPortalHintAge >= 100)) {
                // Stamping field_6012 starts the 100-tick window; e.g. a hint stamped at 500
                // allows the next one at 600 or later, and MIN_VALUE means none has been shown
                // yet.
                state.cuffPortalHintAge = player.field_6012;
                player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.cuffs_dimension"), true);
            }
            // A null result replaces the moved entity and the vanilla dimension change is skipped.
            cir.setReturnValue(null);
        }
    }
}
