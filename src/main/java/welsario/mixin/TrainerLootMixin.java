/*
 * When a server player opens a screen, TrainerLoot.openedContainer is called if the open returned
 * a sync id and the player's current handler is not its own inventory handler.
 */
package welsario.mixin;

import java.util.OptionalInt;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.trainer.TrainerLoot;

/** A cursed trainer set found in an opened container fits itself on the player. */
@Mixin(class_3222.class)
public abstract class TrainerLootMixin {
	@Inject(method = "openHandledScreen", at = @At("RETURN"))
	private void welsaRio$cursedLoot(class_3908 factory, CallbackInfoReturnable<OptionalInt> ci) {
		class_3222 player = (class_3222) (Object) this;
		// An empty result means no screen opened; the handler check skips a player still on its
		// own inventory.
		if (ci.getReturnValue().isPresent() && player.field_7512 != player.field_7498) TrainerLoot.openedContainer(player);
	}
}
