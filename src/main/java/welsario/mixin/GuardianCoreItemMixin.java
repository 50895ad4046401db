/*
 * After each inventory tick of an item stack on the server, passes the stack and the entity
 * holding it to TrackedItemLocations, matching the tracking of dropped items.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.items.inventory.TrackedItemLocations;

/** Tracks carried items with NBT as they tick in an inventory. */
@Mixin(class_1799.class)
public abstract class GuardianCoreItemMixin {
	@Inject(method = "inventoryTick", at = @At("TAIL"))
	private void welsaRio$followCarriedCore(class_1937 world, class_1297 holder,
			int slot, boolean selected, CallbackInfo info) {
		// Client ticks and stacks without NBT are skipped before any tracker call.
		if (!world.field_9236 && ((class_1799) (Object) this).method_7985())
			TrackedItemLocations.observe((class_1799) (Object) this, holder);
	}
}
