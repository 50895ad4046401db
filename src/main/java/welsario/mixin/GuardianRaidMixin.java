/*
 * Gives each raid an optional guardian difficulty and monster wave, saves both in NBT and
 * overrides wave sizing. Every hook leaves vanilla behaviour alone while the difficulty is null.
 * When a monster wave exists (any roster other than ILLAGERS), vanilla counts drop to 0. The wave
 * then spawns its own mobs, adds their number and health to the totals, and updates and releases
 * them. tick also reports the finish once and rewrites the boss bar text.
 */
package welsario.mixin;

import net.minecraft.class_1266;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3763;
import net.minecraft.class_3765;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianMonsterWave;
import welsario.entities.guardian.GuardianRaidDifficulty;
import welsario.entities.guardian.GuardianRaidRoster;
import welsario.entities.guardian.GuardianRaids;

@Mixin(class_3765.class)
public abstract class GuardianRaidMixin implements GuardianRaids.Access {

    @Shadow
    @Final
    @Mutable
    private int field_19022;

    @Shadow
    private int field_16614;

    @Shadow
    private int field_16621;

    @Shadow
    private int field_16623;

    @Shadow
    @Final
    private class_3213 field_16607;

    @Shadow
    @Final
    private class_3218 field_16619;

    @Shadow
    private float field_16620;

    /**
     * Null marks a vanilla raid, and every hook below checks it first.
     */
    @Unique
    private GuardianRaidDifficulty welsaRio$difficulty;

    /**
     * Null for vanilla raids and for the ILLAGERS roster.
     */
    @Unique
    private GuardianMonsterWave welsaRio$monsters;

    /**
     * Makes sure recordFinish runs at most once per raid object.
     */
    @Unique
    private boolean welsaRio$reportedFinish;

    @Override
    public GuardianRaidDifficulty guardianDifficulty() {
        return welsaRio$difficulty;
    }

    @Override
    public GuardianMonsterWave guardianMonsters() {
        return welsaRio$monsters;
    }

    @Override
    public void guardianConfigure(GuardianRaidDifficulty difficulty, GuardianRaidRoster roster) {
        welsaRio$difficulty = difficulty;
        welsaRio$monsters = roster == GuardianRaidRoster.ILLAGERS ? null : new GuardianMonsterWave(roster);
        field_19022 = difficulty.waves();
        // Uses the same 600 that the bar progress in tick divides by, so progress starts at 1 -
        // 600/600 = 0.
        field_16614 = 600;
        field_16623 = 1;
    }

    @Inject(method = "<init>(Lnet/minecraft/server/world/ServerWorld;Lnet/minecraft/nbt/NbtCompound;)V", at = @At("TAIL"))
    private void welsaRio$read(class_3218 world, class_2487 nbt, CallbackInfo ci) {
        if (!nbt.method_10545("WelsaRioGuardianDifficulty")) return;
        int tier = nbt.method_10550("WelsaRioGuardianDifficulty");
        // An out-of-range ordinal leaves the raid vanilla instead of throwing.
        if (tier < 0 || tier >= GuardianRaidDifficulty.values().length) return;
        welsaRio$difficulty = GuardianRaidDifficulty.values()[tier];
        welsaRio$monsters = GuardianMonsterWave.read(nbt);
    }

    @Inject(method = "writeNbt", at = @At("RETURN"))
    private void welsaRio$write(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        if (welsaRio$difficulty != null) {
            // Saved as the enum ordinal, so reordering GuardianRaidDifficulty changes what saved
            // raids load as.
            cir.getReturnValue().method_10569("WelsaRioGuardianDifficulty", welsaRio$difficulty.ordinal());
        }
        if (welsaRio$monsters != null) welsaRio$monsters.write(cir.getReturnValue());
    }

    @Inject(method = "getCount", at = @At("HEAD"), cancellable = true)
    private void welsaRio$count(@Coerce Object member, int wave, boolean extra, CallbackInfoReturnable<Integer> cir) {
        if (welsaRio$difficulty == null) return;
        // @Coerce lets the private Member type arrive as Object, which is then cast to the
        // accessor. With ILLAGERS, the difficulty gives the count per type and wave. With a
        // monster roster the count is 0, because the monsters come from the wave instead.
        cir.setReturnValue(welsaRio$monsters == null
                ? welsaRio$difficulty.count(((GuardianRaidMemberAccessor) member).guardianEntityType(), wave)
                : 0);
    }

    @Inject(method = "getBonusCount", at = @At("HEAD"), cancellable = true)
    private void welsaRio$bonus(@Coerce Object member, class_5819 ignoredRandom, int wave, class_1266 ignoredDifficulty, boolean extra, CallbackInfoReturnable<Integer> cir) {
        // Bonus spawns are 0 and the extra wave is refused, so wave sizes and numbers come only
        // from the difficulty.
        if (welsaRio$difficulty != null) cir.setReturnValue(0);
    }

    @Inject(method = "hasExtraWave", at = @At("HEAD"), cancellable = true)
    private void welsaRio$extra(CallbackInfoReturnable<Boolean> cir) {
        if (welsaRio$difficulty != null) cir.setReturnValue(false);
    }

    @Inject(method = "spawnNextWave", at = @At(value = "INVOKE", target = "Lnet/minecraft/village/raid/Raid;updateBar()V"))
    private void welsaRio$spawnMonsters(class_2338 pos, CallbackInfo ci) {
        if (welsaRio$monsters != null) {
            // Runs just before updateBar in spawnNextWave, so whatever spawn returns is already
            // added to field_16620 when the bar updates.
            field_16620 += welsaRio$monsters.spawn((class_3765) (Object) this, welsaRio$difficulty, pos);
        }
    }

    @Inject(method = "addToWave(ILnet/minecraft/entity/raid/RaiderEntity;Z)Z", at = @At("HEAD"), cancellable = true)
    private void welsaRio$keepRoster(int wave, class_3763 mob, boolean countHealth, CallbackInfoReturnable<Boolean> cir) {
        // Wave monsters are never registered as vanilla raid members.
        if (welsaRio$monsters != null) cir.setReturnValue(false);
    }

    @Inject(method = "getRaiderCount", at = @At("RETURN"), cancellable = true)
    private void welsaRio$remaining(CallbackInfoReturnable<Integer> cir) {
        // The remaining count is vanilla raiders plus wave monsters, e.g. 0 + 4 = 4, so a wave of
        // monsters alone does not count as cleared.
        if (welsaRio$monsters != null) cir.setReturnValue(cir.getReturnValueI() + welsaRio$monsters.size());
    }

    @Inject(method = "getCurrentRaiderHealth", at = @At("RETURN"), cancellable = true)
    private void welsaRio$health(CallbackInfoReturnable<Float> cir) {
        if (welsaRio$monsters != null) cir.setReturnValue(cir.getReturnValueF() + welsaRio$monsters.health(field_16619));
    }

    @Inject(method = "removeObsoleteRaiders", at = @At("TAIL"))
    private void welsaRio$updateMembers(CallbackInfo ci) {
        // Runs after vanilla pruning, so the wave prunes its own members on the same schedule.
        if (welsaRio$monsters != null) welsaRio$monsters.update((class_3765) (Object) this);
    }

    @Inject(method = "invalidate", at = @At("HEAD"))
    private void welsaRio$releaseMembers(CallbackInfo ci) {
        if (welsaRio$monsters != null) welsaRio$monsters.release(field_16619);
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void welsaRio$bar(CallbackInfo ci) {
        class_3765 raid = (class_3765) (Object) this;
        if (welsaRio$difficulty == null) return;
        // The first tick after the raid finishes releases its monsters, then records the finish.
        if (raid.method_16832() && !welsaRio$reportedFinish) {
            if (welsaRio$monsters != null) welsaRio$monsters.release(field_16619);
            GuardianRaids.recordFinish((class_3218) raid.method_16831(), raid);
            welsaRio$reportedFinish = true;
        }
        // A finished raid, or one for which method_20022 is true, keeps its last bar text.
        if (raid.method_16832() || raid.method_20022()) return;
        int remaining = raid.method_16517();
        // Example: field_16614 at 300 gives progress 1 - 300/600 = 0.5. This applies only while
        // field_16621 is 0.
        if (field_16621 == 0 && field_16614 > 0) {
            field_16607.method_5408(1F - field_16614 / 600F);
        }
        // When no enemies are left and waves remain, the label shows the next wave; after wave 1
        // of 5 it reads wave 2 of 5. Otherwise it shows the current wave, the total and the
        // remaining count.
        if (remaining == 0 && field_16621 < field_19022) {
            field_16607.method_5413(class_2561.method_43469("event.ssc-extras.guardian_raid.preparing", field_16621 + 1, field_19022));
        } else {
            field_16607.method_5413(class_2561.method_43469("event.ssc-extras.guardian_raid.wave", field_16621, field_19022, remaining));
        }
    }
}
