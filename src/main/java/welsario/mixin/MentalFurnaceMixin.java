/*
 * Limits what can enter slots 0 and 1 of class_1720 and what a shift-click moves, using
 * MentalCrafting.furnaceInput with the recipe type. When the constructor returns, both slots are
 * swapped in place for anonymous subclasses at the same inventory index and position. quickMove is
 * cut short for blocked stacks.
 */
package welsario.mixin;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1720;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1874;
import net.minecraft.class_3913;
import net.minecraft.class_3917;
import net.minecraft.class_3956;
import net.minecraft.class_5421;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.MentalCrafting;

@Mixin(class_1720.class)
public abstract class MentalFurnaceMixin {
	/**
	 * Recipe type held by the handler, which quickMove passes to furnaceInput.
	 */
	@Shadow @Final private class_3956<? extends class_1874> field_17494;

	// Guard the ingredient slot, and accept fuel only while the ingredient is allowed.
	@Inject(method = "<init>(Lnet/minecraft/screen/ScreenHandlerType;Lnet/minecraft/recipe/RecipeType;Lnet/minecraft/recipe/book/RecipeBookCategory;ILnet/minecraft/entity/player/PlayerInventory;Lnet/minecraft/inventory/Inventory;Lnet/minecraft/screen/PropertyDelegate;)V", at = @At("RETURN"))
	private void welsaRio$foodInput(class_3917<?> type, class_3956<? extends class_1874> recipeType, class_5421 category, int syncId, class_1661 playerInventory, class_1263 inventory, class_3913 properties, CallbackInfo ci) {
		class_1703 handler = (class_1703) (Object) this;
		class_1735 original = handler.method_7611(0);
		// Keeps the original's inventory, index and position, but accepts a stack only if
		// furnaceInput allows it for the player that owns playerInventory.
		class_1735 safe = new class_1735(inventory, 0, original.field_7873, original.field_7872) {
			@Override public boolean method_7680(class_1799 stack) { return MentalCrafting.furnaceInput(playerInventory.field_7546, recipeType, stack); }
		};
		// field_7874 is copied from the replaced slot so the new one matches it there. The entry
		// is replaced by set, not added, so index 0 now holds the guarded slot.
		safe.field_7874 = original.field_7874;
		handler.field_7761.set(0, safe);

		class_1735 fuel = handler.method_7611(1);
		class_1735 safeFuel = new class_1735(inventory, 1, fuel.field_7873, fuel.field_7872) {
			@Override public boolean method_7680(class_1799 stack) {
				// Fuel must pass the original fuel slot's own test, and the stack now in inventory
				// slot 0 must also pass furnaceInput. Fuel therefore cannot be inserted while a
				// rejected ingredient sits in the input. field_7871 is read from the new slot
				// itself.
				return fuel.method_7680(stack) && MentalCrafting.furnaceInput(playerInventory.field_7546, recipeType, field_7871.method_5438(0));
			}
			// Delegating method_7676 keeps whatever per-stack limit the original fuel slot
			// applied.
			@Override public int method_7676(class_1799 stack) { return fuel.method_7676(stack); }
		};
		safeFuel.field_7874 = fuel.field_7874;
		handler.field_7761.set(1, safeFuel);
	}

	@Inject(method = "quickMove", at = @At("HEAD"), cancellable = true)
	private void welsaRio$foodShift(class_1657 p, int index, CallbackInfoReturnable<class_1799> ci) {
		class_1703 h = (class_1703) (Object) this;
		// For indices from 3 up to the slot count, the shift-click returns an empty stack and
		// moves nothing if either the clicked stack or the current ingredient fails furnaceInput.
		// Indices 0 to 2 and out-of-range indices run the original quickMove.
		if (index >= 3 && index < h.field_7761.size() && (!MentalCrafting.furnaceInput(p, field_17494,
			h.method_7611(index).method_7677()) || !MentalCrafting.furnaceInput(p, field_17494, h.method_7611(0).method_7677())))
			ci.setReturnValue(class_1799.field_8037);
	}
}
