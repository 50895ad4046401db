/*
 * Lets farm behaviour take over villager mob ticks. On the server a guard-bearer recovery may
 * claim the whole tick; otherwise maintenance runs unless the villager is carrying a room crate,
 * and then a patrol tick that can cancel vanilla. Independently, on either side, any villager
 * VillagerWork marks as a worker has its vanilla mobTick cancelled.
 */
package welsario.mixin;

import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.VillagerWork;
import welsario.events.farm.FarmCoreRecovery;
import welsario.events.farm.FarmStorage;

@Mixin(class_1646.class)
public abstract class GuardianWorkerMixin {

    @Inject(method="mobTick", at= @At("HEAD"), cancellable=true)
    private void guardianRitualWork(CallbackInfo ci) {
        var villager = (class_1646) (Object) this;
        if (!villager.method_37908().field_9236) {
            var farm = FarmStorage.data(villager);
            if (FarmCoreRecovery.tickGuardBearer(villager, farm)) {
                ci.cancel();
                // Returning here skips maintenance, patrol and the worker check once recovery has
                // taken the tick.
                return;
            }
            if (!FarmStorage.carryRoomCrate(villager)) {
                farm.maintenance.tick(villager, farm.farm);
            }
            if (farm.patrol.tick(villager, farm.farm)) {
                ci.cancel();
            }
        }
        if (VillagerWork.isWorker(villager)) {
            ci.cancel();
        }
    }
}
