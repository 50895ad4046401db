/*
 * Poses two parts of the villager model after the normal setAngles whenever the entity rides a
 * CartEntity.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_620;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.cart.CartEntity;

/** Seated pose for villager models riding a cart. */
@Mixin(class_620.class)
public abstract class CartVillagerPoseMixin {
	@Shadow
	@Final
	private class_630 field_27530;

	@Shadow
	@Final
	private class_630 field_27531;

	/**
	 * Remembers that the seated pose was applied, so the reset branch runs once, on the first
	 * setAngles call after the entity leaves the cart.
	 */
	@Unique
	private boolean welsaRio$seated;

	@Inject(method = "setAngles", at = @At("TAIL"))
	private void welsaRio$cartSeat(class_1297 entity, float limbAngle, float limbDistance, float customAngle, float headYaw, float headPitch, CallbackInfo ci) {
		if (entity.method_5854() instanceof CartEntity) {
			// Both parts get -0.45π (about -81 degrees) on this axis; the next two axes are
			// mirrored at ±0.1π (18 degrees) and ±0.025π (4.5 degrees).
			field_27530.field_3654 = field_27531.field_3654 = (float)Math.PI * -0.45F;
			field_27530.field_3675 = (float)Math.PI * 0.1F;
			field_27531.field_3675 = (float)Math.PI * -0.1F;
			field_27530.field_3674 = (float)Math.PI * 0.025F;
			field_27531.field_3674 = (float)Math.PI * -0.025F;
			welsaRio$seated = true;
		} else if (welsaRio$seated) {
			// Undo the roll set while seated.
			field_27530.field_3674 = field_27531.field_3674 = 0.0F;
			welsaRio$seated = false;
		}
	}
}
