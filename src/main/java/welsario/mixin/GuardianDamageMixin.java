/*
 * Shapes how living entities take damage and status effects for guardian play. At the head of
 * damage, hits from a player GuardianEquipment says protects the target are cancelled and reported
 * to FarmDiscipline, and some villager and guardian hits are refused. Damage that gets through is
 * rescaled for players before applyDamage, and a villager that was hit reports its attacker. For
 * effects, players get a shortened instance, and an effect is refused when it comes from a
 * protecting owner or the guardian absorbs it.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.farm.FarmDiscipline;
import welsario.events.guardian.GuardianVillages;
import welsario.items.guardian.GuardianEquipment;

@Mixin(class_1309.class)
public abstract class GuardianDamageMixin {
	@Inject(method = "damage", at = @At("HEAD"), cancellable = true)
	private void welsaRio$guardianImmunity(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		if (source.method_5529() instanceof class_1657 attacker
				&& GuardianEquipment.protects(attacker, (class_1297) (Object) this)) {
			FarmDiscipline.protectedAttack(attacker, (class_1297) (Object) this);
			cir.setReturnValue(false);
			return;
		}
		// && binds tighter than ||, so this reads: a class_1646 hit by a player at stage 1 or
		// higher, or a player that GuardianCombat.immune spares.
		if (((Object) this) instanceof class_1646 && source.method_5529() instanceof class_1657 attacker
				&& RuneboundGuardian.stage(attacker) >= 1
				|| (((Object) this) instanceof class_1657 guardian && GuardianCombat.immune(guardian, source)))
			cir.setReturnValue(false);
	}

	@WrapOperation(
			method = "damage",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;applyDamage(Lnet/minecraft/entity/damage/DamageSource;F)V")
	)
	private void welsaRio$guardianResistance(class_1309 self, class_1282 source, float amount, Operation<Void> original) {
		// Only player targets are rescaled; other living entities keep the original amount.
		if (self instanceof class_1657 player) amount = GuardianCombat.incoming(player, source, amount);
		// A rescaled amount of 0 or less skips applyDamage, while the rest of vanilla damage still
		// runs.
		if (amount > 0) original.call(self, source, amount);
	}

	/** A villager that actually took damage reports who harmed it. */
	@Inject(method = "damage", at = @At("RETURN"))
	private void welsaRio$guardianWitness(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		// Hits cancelled by the head hook return false here, so a villager reports only hits that
		// went through.
		if (cir.getReturnValue() && (Object) this instanceof class_1646 villager)
			GuardianVillages.harmed(villager, source.method_5529());
	}

	@Inject(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
			at = @At("HEAD"), cancellable = true)
	private void welsaRio$absorbDebuff(class_1293 effect, class_1297 source, CallbackInfoReturnable<Boolean> cir) {
		// A projectile resolves to method_24921 and a class_1295 cloud to method_5601, so thrown
		// or lingering effects trace back to their source; any other source counts as itself, null
		// included.
		class_1297 owner = source instanceof class_1676 projectile
				? projectile.method_24921()
				: source instanceof class_1295 cloud ? cloud.method_5601() : source;
		// Effects whose type reports method_5573 skip the protection branch, but absorbEffect may
		// still refuse them for a player.
		if (!effect.method_5579().method_5573()
				&& owner instanceof class_1657 attacker
				&& GuardianEquipment.protects(attacker, (class_1297) (Object) this))
			cir.setReturnValue(false);
		else if (((Object) this) instanceof class_1657 guardian && GuardianCombat.absorbEffect(guardian, effect))
			cir.setReturnValue(false);
	}

	@ModifyVariable(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
			at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private class_1293 welsaRio$shorterDebuff(class_1293 effect) {
		// Only players get a replaced instance; the returned value is what vanilla addStatusEffect
		// goes on to apply.
		return ((Object) this) instanceof class_1657 player ? GuardianCombat.shorten(player, effect) : effect;
	}
}
