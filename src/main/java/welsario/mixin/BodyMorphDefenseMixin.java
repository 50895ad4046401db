package welsario.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2940;
import net.minecraft.class_8103;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.bodymorph.PawPads;

/**
 * Body-morph defense on living entities: knockback and fall damage
 * reductions, applied when the entity is a player; and the player's
 * dimensions, refreshed when his body-morph snapshot changes.
 */
@Mixin(class_1309.class)
public abstract class BodyMorphDefenseMixin {
	/** Knockback multiplier. */
	@ModifyVariable(method = "takeKnockback", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private double bodyMorphKnockback(double strength) {
		// The two reductions add rather than multiply. Reductions of 0.2 and 0.3 give strength ×
		// 0.5.
		if ((Object)this instanceof class_1657 owner) {
			return strength * (1.0F - Claws.knockbackReduction(owner) - PawPads.knockbackReduction(owner));
		}
		return strength;
	}

	/** Fall damage multiplier on the incoming damage amount. */
	@ModifyVariable(method = "damage", at = @At("HEAD"), argsOnly = true)
	private float bodyMorphFallDamage(float amount, class_1282 source, float originalAmount) {
		// Only sources carrying the class_8103.field_42250 tag are reduced. A reduction of 0.25
		// turns 8 damage into 6.
		if ((Object)this instanceof class_1657 owner
				&& source.method_48789(class_8103.field_42250)) {
			return amount * (1.0F - PawPads.fallReduction(owner));
		}
		return amount;
	}

	/** A new body-morph snapshot changes the player's dimensions. */
	@Inject(method = "onTrackedDataSet", at = @At("TAIL"))
	private void bodyMorphDimensions(class_2940<?> data, CallbackInfo ci) {
		// Runs after the vanilla handling. Every change goes to any BodyMorphState.Owner, and the
		// owner filters by key.
		if ((Object)this instanceof BodyMorphState.Owner owner) {
			owner.welsaRio$refreshMorphDimensions(data);
		}
	}
}
