/*
 * Runs LegacyInstinctMigration.migratePlayerNbt on the compound given to readCustomDataFromNbt at
 * its head. The migration therefore sees the data before any of the method's own reading.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.LegacyInstinctMigration;

@Mixin(class_1657.class)
public abstract class LegacyInstinctPlayerMixin {
	@Inject(method = "readCustomDataFromNbt", at = @At("HEAD"))
	private void welsaRio$migrateInstinct(class_2487 nbt, CallbackInfo ignored) {
		LegacyInstinctMigration.migratePlayerNbt(nbt);
	}
}
