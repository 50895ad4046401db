/*
 * Calls GuardianCores.beforeSpawn at the head of onSpawn, so it runs before any vanilla spawn
 * step.
 */
package welsario.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianCores;

/** Hands the player to the guardian core bookkeeping before it spawns. */
@Mixin(class_3222.class)
public abstract class GuardianCoreSpawnMixin {
	@Inject(method = "onSpawn", at = @At("HEAD"))
	private void welsaRio$copiedAccessorySlots(CallbackInfo info) {
		GuardianCores.beforeSpawn((class_3222) (Object) this);
	}
}
