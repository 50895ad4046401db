package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.cart.CartTowing;

/** Sneak presses by server players drive cart towing. */
@Mixin(class_1297.class)
public abstract class CartSneakMixin {
	/**
	 * At HEAD, method_5715 still reports the state before this call. So only a change into
	 * sneaking reaches CartTowing.sneak.
	 */
	@Inject(method = "setSneaking", at = @At("HEAD"))
	private void welsaRio$cartSneak(boolean sneaking, CallbackInfo ci) {
		if (sneaking && (Object)this instanceof class_3222 player
				&& !player.method_5715()) {
			// Edge only — a sneak that is already held does not count again.
			CartTowing.sneak(player);
		}
	}
}
