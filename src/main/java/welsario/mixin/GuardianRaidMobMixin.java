/*
 * Gives every mob a synced integer raid id, starting at 0, which GuardianMonsterWave reads and
 * writes through the Member interface. A mob with a nonzero id skips despawn checks, except when
 * the world's difficulty is class_1267.field_5801.
 */
package welsario.mixin;

import net.minecraft.class_1267;
import net.minecraft.class_1308;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianMonsterWave;

@Mixin(class_1308.class)
public abstract class GuardianRaidMobMixin implements GuardianMonsterWave.Member {

    /**
     * Because 0 is the initial value, 0 means the mob belongs to no guardian raid, so real raid
     * ids must be nonzero.
     */
    @Unique
    private static final class_2940<Integer> SSC_EXTRAS_GUARDIAN_RAID = class_2945.method_12791(class_1308.class, class_2943.field_13327);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initRaid(CallbackInfo ci) {
        ((class_1308) (Object) this).method_5841().method_12784(SSC_EXTRAS_GUARDIAN_RAID, 0);
    }

    @Override
    public int guardianRaidId() {
        return ((class_1308) (Object) this).method_5841().method_12789(SSC_EXTRAS_GUARDIAN_RAID);
    }

    @Override
    public void guardianRaidId(int id) {
        ((class_1308) (Object) this).method_5841().method_12778(SSC_EXTRAS_GUARDIAN_RAID, id);
    }

    @Inject(method = "checkDespawn", at = @At("HEAD"), cancellable = true)
    private void welsaRio$keepWaveMember(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole despawn check. Under class_1267.field_5801 the check
        // runs as usual even for wave members.
        if (guardianRaidId() != 0 && ((class_1308) (Object) this).method_37908().method_8407() != class_1267.field_5801) {
            ci.cancel();
        }
    }
}
