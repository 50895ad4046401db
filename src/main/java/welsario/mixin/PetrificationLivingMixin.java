/*
 * Ties the Petrification effect and statue states into living-entity logic. Applying, upgrading or
 * removing the effect notifies the entity's Petrification.state. Each addStatusEffect call for
 * that effect has its instance replaced by what state.dose returns, and each tick ends with
 * tickPose. Locked statue bodies count as immobile and cannot jump. A frozen player stops using
 * items, a packed crate body takes no damage, entities with stone appearance skip addParticle
 * calls in tickStatusEffects, and a shattering entity drops no normal loot.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2394;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.StatueBodies;
import welsario.items.statue.StatueCrates;

@Mixin(class_1309.class)
public abstract class PetrificationLivingMixin {
    @Inject(method = "tickActiveItemStack", at = @At("HEAD"), cancellable = true)
    private void petrificationStopUsing(CallbackInfo ci) {
        // method_6021 is called on the player before cancelling, not just the tick's handling
        // skipped.
        if ((Object) this instanceof class_1657 player && Petrification.frozen(player)) {
            player.method_6021();
            ci.cancel();
        }
    }

    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void statueCrateNoExposedBody(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (StatueCrates.packed((class_1309) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "canHaveStatusEffect", at = @At("HEAD"), cancellable = true)
    private void petrificationImmunity(class_1293 instance, CallbackInfoReturnable<Boolean> cir) {
        // makePermanent is applied to each instance checked here, of any effect type. It runs even
        // when the check goes on to allow the effect.
        Petrification.makePermanent(instance);
        // Only the Petrification effect can be refused here, and only when the state's rejectsDose
        // says so; other effects follow the normal rules.
        if (instance.method_5579() == Petrification.EFFECT && Petrification.state((class_1309) (Object) this).rejectsDose()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onStatusEffectRemoved", at = @At("TAIL"))
    private void petrificationEffectChanged(class_1293 instance, CallbackInfo ci) {
        if (instance.method_5579() == Petrification.EFFECT) {
            Petrification.state((class_1309) (Object) this).effectRemoved();
        }
    }

    @Inject(method = "onStatusEffectApplied", at = @At("TAIL"))
    private void petrificationEffectApplied(class_1293 instance, class_1297 source, CallbackInfo ci) {
        if (instance.method_5579() == Petrification.EFFECT) {
            Petrification.state((class_1309) (Object) this).effectChanged();
        }
    }

    @Inject(method = "onStatusEffectUpgraded", at = @At("TAIL"))
    private void petrificationEffectUpgraded(
            class_1293 instance,
            boolean refreshAttributes,
            class_1297 source,
            CallbackInfo ci
    ) {
        // Only an upgrade with refreshAttributes set notifies the state; other upgrades leave it
        // untouched.
        if (refreshAttributes && instance.method_5579() == Petrification.EFFECT) {
            Petrification.state((class_1309) (Object) this).effectChanged();
        }
    }

    @WrapOperation(
            method = "tickStatusEffects",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/World;addParticle(Lnet/minecraft/particle/ParticleEffect;DDDDDD)V"
            )
    )
    private void petrificationNoSwirls(
            class_1937 world,
            class_2394 effect,
            double x, double y, double z,
            double velocityX, double velocityY, double velocityZ,
            Operation<Void> original
    ) {
        // Leaving out original.call drops only this particle spawn; the rest of tickStatusEffects
        // still runs.
        if (!Petrification.stoneAppearance((class_1309) (Object) this)) {
            original.call(world, effect, x, y, z, velocityX, velocityY, velocityZ);
        }
    }

    @ModifyVariable(
            method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_1293 petrificationDose(class_1293 instance) {
        // Replaces the argument before addStatusEffect reads it, so whatever state.dose returns is
        // what gets added; other effects pass through unchanged.
        return instance.method_5579() == Petrification.EFFECT
                ? Petrification.state((class_1309) (Object) this).dose(instance)
                : instance;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void petrificationFacing(CallbackInfo ci) {
        // Runs at the end of tick whether or not the entity is petrified; the state is looked up
        // afresh each time.
        Petrification.state((class_1309) (Object) this).tickPose();
    }

    @Inject(method = "isImmobile", at = @At("HEAD"), cancellable = true)
    private void petrificationNoAi(CallbackInfoReturnable<Boolean> cir) {
        if (StatueBodies.locked((class_1309) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "jump", at = @At("HEAD"), cancellable = true)
    private void petrificationNoJump(CallbackInfo ci) {
        if (StatueBodies.locked((class_1309) (Object) this)) {
            ci.cancel();
        }
    }

    @Inject(method = "dropLoot", at = @At("HEAD"), cancellable = true)
    private void petrificationStoneLoot(class_1282 source, boolean causedByPlayer, CallbackInfo ci) {
        // Reads the state's shattering field directly. When it is set, dropLoot is skipped for any
        // damage source and whether or not a player caused it.
        if (Petrification.state((class_1309) (Object) this).shattering) {
            ci.cancel();
        }
    }
}
