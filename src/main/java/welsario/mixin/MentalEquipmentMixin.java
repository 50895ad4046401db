package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerMind;

@Mixin(class_1703.class)
public abstract class MentalEquipmentMixin {
	// Clicks that would put armour on a player whose mind does not permit it are refused.
	@Inject(method = "onSlotClick", at = @At("HEAD"), cancellable = true)
	private void welsaRio$equipInt(int slotIndex, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
		if (!PlayerMind.allowEquipmentClick(player, slotIndex, button, actionType)) {
			((class_1703) (Object) this).method_34252();
			ci.cancel();
		}
	}
}
