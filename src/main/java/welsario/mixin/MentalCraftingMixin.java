/*
 * Hooks the static updateResult of class_1714. Players who need no check return at once, and for
 * the rest the recipe matched by the grid goes through MentalCrafting.allowed before the original
 * method may fill the output.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1731;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2653;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.IntLevel;
import welsario.entities.player.MentalCrafting;
import welsario.entities.player.PlayerMind;
import welsario.items.diet.ConditionerItem;

@Mixin(class_1714.class)
public abstract class MentalCraftingMixin {
	// Empty the result slot on the server when the player may not craft the matched recipe.
	@Inject(method = "updateResult", at = @At("HEAD"), cancellable = true)
	private static void welsaRio$recipeInt(class_1703 h, class_1937 w, class_1657 p, class_8566 inv, class_1731 result, CallbackInfo ci) {
		// A client world returns at once. A player permitted REGULAR and not under
		// ConditionerItem's restriction is never checked, while a lower level or the restriction
		// alone sends them on.
		if (w.field_9236 || PlayerMind.permits(p, IntLevel.REGULAR) && !ConditionerItem.craftingRestricted(p))
			return;
		var recipe = w.method_8433().method_8132(class_3956.field_17545, inv, w);
		if (recipe.isEmpty() || MentalCrafting.allowed(p, recipe.get())) return;
		// The result inventory and the handler's slot 0 are both emptied, and the empty stack is
		// sent with the handler's sync id and revision so the client drops any shown output. The
		// cast to class_3222 relies on the server-only check above.
		result.method_5447(0, class_1799.field_8037);
		h.method_34245(0, class_1799.field_8037);
		((class_3222) p).field_13987.method_14364(new class_2653(h.field_7763, h.method_37422(),
			0, class_1799.field_8037));
		ci.cancel();
	}
}
