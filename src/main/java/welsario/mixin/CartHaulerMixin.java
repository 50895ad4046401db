/*
 * Stores the cart each living entity is hauling and exposes it through the CartTowing.State getter
 * and setter; null means no cart.
 */
package welsario.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartTowing;

/** Tow ownership on living entities: the cart each entity is hauling. */
@Mixin(class_1309.class)
public abstract class CartHaulerMixin implements CartTowing.State {
	@Unique
	private CartEntity welsaRio$cart;

	@Override
	public CartEntity welsaRio$towedCart() {
		return welsaRio$cart;
	}

	@Override
	public void welsaRio$towedCart(CartEntity cart) {
		welsaRio$cart = cart;
	}

}
