/*
 * Changes how a living entity behaves while StoneBodies.physical reports it as stone. Its gravity
 * is doubled, two damage-type keys are refused outright, fall-tagged damage is raised by half,
 * water breathing is always granted, and hurt and death sounds pass through StoneBodies.sound.
 * Every hook asks StoneBodies.physical again on each call. An entity therefore gains or loses
 * these traits as soon as that answer changes.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3414;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.StoneBodies;

@Mixin(class_1309.class)
public abstract class PetrificationPhysicsMixin {
    /**
     * Catches the first double stored in travel. For a stone body, a stored 0.08 becomes 0.16, and
     * other entities keep the value unchanged.
     */
    @ModifyVariable(method = "travel", at = @At("STORE"), ordinal = 0)
    private double petrificationGravity(double gravity) {
        return StoneBodies.physical((class_1309) (Object) this) ? gravity * 2 : gravity;
    }

    /**
     * Returning false at the head makes damage report that nothing was taken, for either of the
     * two matched damage-type keys.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void petrificationNoSuffocation(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (StoneBodies.physical((class_1309) (Object) this)
                && (source.method_49708(class_8111.field_42342) || source.method_49708(class_8111.field_42340))) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Stone bodies take half again as much fall damage.
     */
    @ModifyVariable(method = "damage", at = @At("HEAD"), argsOnly = true)
    private float petrificationFallDamage(float amount, class_1282 source, float originalAmount) {
        // Rewrites the amount argument before damage reads it. For example, a fall-tagged hit of 4
        // becomes 6, while other sources and non-stone entities keep their amount.
        return StoneBodies.physical((class_1309) (Object) this) && source.method_48789(class_8103.field_42250)
                ? amount * 1.5F : amount;
    }

    /**
     * Returning true at the head skips vanilla's check entirely.
     */
    @Inject(method = "canBreatheInWater", at = @At("HEAD"), cancellable = true)
    private void petrificationNoBreathing(CallbackInfoReturnable<Boolean> cir) {
        if (StoneBodies.physical((class_1309) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    @WrapOperation(
            method = {"playHurtSound", "onDamaged"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getHurtSound(Lnet/minecraft/entity/damage/DamageSource;)Lnet/minecraft/sound/SoundEvent;")
    )
    private class_3414 petrificationHurtSound(class_1309 entity, class_1282 source, Operation<class_3414> original) {
        // Wraps both hurt-sound paths. The vanilla sound is still fetched first and passed to
        // StoneBodies.sound, which returns the sound actually played.
        return StoneBodies.sound(entity, original.call(entity, source));
    }

    @WrapOperation(
            method = "damage",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getDeathSound()Lnet/minecraft/sound/SoundEvent;")
    )
    private class_3414 petrificationDeathSound(class_1309 entity, Operation<class_3414> original) {
        // The death sound requested inside damage is wrapped the same way as the hurt sounds.
        return StoneBodies.sound(entity, original.call(entity));
    }
}
