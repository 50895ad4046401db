/*
 * Changes the slot lookup of the smithing screen handler. A stack is sent to slot 2 when slot 0
 * holds nothing and any recipe in the handler's list is an EquipmentCleansingRecipe that accepts
 * the stack.
 */
package welsario.mixin;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_4862;
import net.minecraft.class_8059;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.collar.EquipmentCleansingRecipe;

/** While slot 0 is empty, stacks matching a cleansing recipe are routed to
 * slot 2. */
@Mixin(class_4862.class)
public abstract class CleansingSmithingMixin {
	@Shadow
	@Final
	private List<class_8059> field_25668;

	@Inject(method = "getSlotFor", at = @At("HEAD"), cancellable = true)
	private void routeCleansingKey(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
		// If slot 0 is occupied or no cleansing recipe matches, nothing is set and the original
		// getSlotFor runs; other recipe types in the list never match here.
		if (((class_4862)(Object)this).method_7611(0).method_7677().method_7960()
				&& field_25668.stream()
						.anyMatch(recipe -> recipe instanceof EquipmentCleansingRecipe
								&& recipe.method_30029(stack))) {
			cir.setReturnValue(2);
		}
	}
}
