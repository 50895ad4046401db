/*
 * Appends to the tail of every block entity's markDirty, handing the block entity to GuardianCores
 * first and StatueCrates second.
 */
package welsario.mixin;

import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianCores;
import welsario.items.statue.StatueCrates;

/** Lets guardian cores and statue crates notice block entities that change. */
@Mixin(class_2586.class)
public abstract class GuardianCoreContainerMixin {
	/**
	 * TAIL runs after vanilla's markDirty body, so both observers see the block entity after its
	 * change.
	 */
	@Inject(method = "markDirty()V", at = @At("TAIL"))
	private void welsaRio$followStoredCore(CallbackInfo info) {
		GuardianCores.observe((class_2586) (Object) this);
		StatueCrates.observe((class_2586) (Object) this);
	}
}
